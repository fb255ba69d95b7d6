// Stand-in for Anko's coroutine listeners (org.jetbrains.anko.sdk25.coroutines, not served by any registry here):
// only the members the app calls. Each handler is started as a coroutine on the calling (main) thread.
package org.jetbrains.anko.sdk25.coroutines

import android.view.View
import android.widget.CompoundButton
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import kotlinx.coroutines.experimental.CoroutineScope

private object ListenerScope : CoroutineScope

private fun launch(block: suspend CoroutineScope.() -> Unit) {
    block.startCoroutine(ListenerScope, Continuation(EmptyCoroutineContext) { result -> result.getOrThrow() })
}

fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v -> launch { handler(this, v) } }
}

fun CompoundButton.onCheckedChange(handler: suspend CoroutineScope.(buttonView: CompoundButton?, isChecked: Boolean) -> Unit) {
    setOnCheckedChangeListener { buttonView, isChecked -> launch { handler(this, buttonView, isChecked) } }
}
