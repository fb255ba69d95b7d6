/*
 * Adds a confirm button and a Cancel button to an Anko alert for a my_account screen. Cancel runs
 * an empty handler.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

//alert offering to send a verification email before saving

internal class MyAccountSaveClosure(val account: my_account) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        // SaveAlertSendClick keeps this closure so that, when clicked, it can call
        // validSubmissionCheck on account.
        builder.positiveButton("Send Verification Email", onClicked = SaveAlertSendClick(this))
        builder.negativeButton("Cancel", onClicked = SaveAlertCancelClick)
    }

}
