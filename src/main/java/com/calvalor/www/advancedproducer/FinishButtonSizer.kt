/*
 * Sets a button's size from a shared width. The height is a seventh of the width, found by integer
 * division, plus 20 dp, and the bottom margin is 16 dp. With a width of 700 px and density 2, the
 * height is 100 + 40 = 140 px.
 */
package com.calvalor.www.advancedproducer

import android.util.DisplayMetrics
import android.widget.Button
import android.widget.LinearLayout

import kotlin.jvm.internal.Ref

class FinishButtonSizer(private val buttonWidth: Ref.IntRef, private val displayMetrics: Ref.ObjectRef<DisplayMetrics>, private val finishButton: Button) : Runnable {
    override fun run() {
        val buttonHeightPX = (buttonWidth.element / 7).toFloat()
        val bottomButtonParams = LinearLayout.LayoutParams((buttonWidth.element), (buttonHeightPX + (displayMetrics.element.density * 20)).toInt())

        bottomButtonParams.setMargins(0,
                0,
                0,
                ((displayMetrics.element.density * 16)).toInt()
        )

        finishButton.layoutParams = bottomButtonParams
    }
}
