/*
 * Fills an alert builder with a custom view. ContactFormSendMessageView builds the body and
 * buttons, and receives this object so it can reach owner.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.customView

/**
 * Creates a dialog view in response to completed web request
 */
class ContactFormSendMessageDialog(val owner: ContactFormSendMessageCallback) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>): Unit {
        builder.customView {
            ContactFormSendMessageView(this@ContactFormSendMessageDialog, builder).invoke(this)
        }
    }
}
