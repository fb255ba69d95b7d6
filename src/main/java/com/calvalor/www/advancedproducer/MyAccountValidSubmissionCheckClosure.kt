package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

//alert that returns to the login/registration activity when confirmed or cancelled
internal class MyAccountValidSubmissionCheckClosure(val account: my_account): Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton("Okay", onClicked = ValidSubmissionOkayClick(this))
        builder.onCancelled(ValidSubmissionCancelClick(this))
    }

}
