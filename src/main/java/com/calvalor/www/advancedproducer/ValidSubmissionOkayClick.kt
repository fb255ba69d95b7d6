/*
 * Okay handler that calls goToLogReg on the wrapped closure's account, the same call the cancel
 * path makes.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal class ValidSubmissionOkayClick(val alert: MyAccountValidSubmissionCheckClosure): Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        alert.account.goToLogReg()
    }
}
