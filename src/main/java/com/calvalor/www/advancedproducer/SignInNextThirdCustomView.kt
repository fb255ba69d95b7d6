/*
 * Supplies the body of the SignInNextThird alert: a vertical layout that holds one centred, bold
 * text view at 20 sp showing the email about to be registered.
 */
package com.calvalor.www.advancedproducer

import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.ViewManager
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

internal class SignInNextThirdCustomView(val parent: SignInNextThird): Function1<ViewManager, Unit> {
    override fun invoke(manager: ViewManager) {
        manager.apply {
            verticalLayout {
                textView {
                    text = this@SignInNextThirdCustomView.parent.email
                    textSize = 20f
                    setTypeface(typeface, Typeface.BOLD)
                    // The colour resource is looked up through the owner's application context.
                    textColor = ContextCompat.getColor(this@SignInNextThirdCustomView.parent.owner.applicationContext, R.color.white)
                    gravity = Gravity.CENTER
                    // Padding is in pixels: 15 left, 50 top, 15 right and 15 bottom. This gives
                    // the email extra space below the top of the dialog.
                    setPadding(15, 50, 15, 15)
                }
            }
        }
    }
}
