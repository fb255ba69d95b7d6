// Stand-in for Anko's doAsync/uiThread (org.jetbrains.anko, not served by any registry here): only the members the app calls.
// doAsync runs its block on a background thread; uiThread posts back to the main looper.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val asyncReceiver: T)

private val asyncExecutor: ExecutorService = Executors.newCachedThreadPool { runnable ->
    Thread(runnable, "anko-doAsync").apply { isDaemon = true }
}

/** Runs task on a background thread; an exception it throws is logged, not rethrown. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(this)
    return asyncExecutor.submit(Callable<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            Log.e("doAsync", "Exception in doAsync block", t)
        }
        Unit
    })
}

/** Runs f with the doAsync receiver on the main thread. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    Handler(Looper.getMainLooper()).post { f(asyncReceiver) }
    return true
}
