/*
 * Sizes a button to fit its wrapped text. The height is a seventh of the shared width plus 20 dp
 * for each line after the first, and the bottom margin is a fixed 24 px. With 700 px, density 2
 * and three lines, the height is 100 + 80 = 180 px.
 */
package com.calvalor.www.advancedproducer

import android.util.DisplayMetrics
import android.widget.Button
import android.widget.LinearLayout

import kotlin.jvm.internal.Ref

class ButtonLineSizer(private val buttonWidth: Ref.IntRef, private val displayMetrics: Ref.ObjectRef<DisplayMetrics>, private val button: Button) : Runnable {
    override fun run() {
        val buttonHeightPX = (buttonWidth.element / 7).toFloat()
        val bottomButtonParams = LinearLayout.LayoutParams((buttonWidth.element), (buttonHeightPX + (displayMetrics.element.density * 20 * (button.lineCount - 1))).toInt())

        bottomButtonParams.setMargins(0,
                0,
                0,
                24
        )

        button.layoutParams = bottomButtonParams
    }
}
