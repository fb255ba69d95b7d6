/*
 * On click, runs validSubmissionCheck on the account held by the MyAccountSaveClosure this handler
 * wraps.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal class SaveAlertSendClick(val alert: MyAccountSaveClosure): Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        alert.account.validSubmissionCheck()
    }
}
