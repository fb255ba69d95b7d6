// Stand-in for Anko's view helpers (org.jetbrains.anko, not served by any registry here): only the members the app calls.
package org.jetbrains.anko

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.LinearLayout
import android.widget.TextView

/** A vertical LinearLayout, set up by init and then added to this ViewManager (a ViewGroup here). */
fun ViewManager.verticalLayout(init: LinearLayout.() -> Unit): LinearLayout {
    val layout = LinearLayout((this as ViewGroup).context)
    layout.orientation = LinearLayout.VERTICAL
    layout.init()
    addView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    return layout
}

/** A TextView, set up by init and then added to this ViewManager (a ViewGroup here). */
fun ViewManager.textView(init: TextView.() -> Unit): TextView {
    val view = TextView((this as ViewGroup).context)
    view.init()
    addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    return view
}

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }
