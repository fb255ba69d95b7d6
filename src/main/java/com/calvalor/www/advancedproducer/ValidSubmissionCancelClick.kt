/*
 * It is registered through onCancelled, so dismissing the alert without tapping Okay still calls
 * goToLogReg on the account.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal class ValidSubmissionCancelClick(val alert: MyAccountValidSubmissionCheckClosure): Function1<DialogInterface, Unit>  {
    override fun invoke(dialog: DialogInterface) {
        alert.account.goToLogReg()
    }
}
