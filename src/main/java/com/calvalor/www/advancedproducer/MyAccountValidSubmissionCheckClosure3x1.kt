/*
 * Click handler holding a ValidSubmissionSaveAlert. Every value it reads comes from that alert or
 * from the alert's account.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import android.support.v4.content.ContextCompat

//confirmed - disables the screen's controls while saving, then saves the account details
internal class MyAccountValidSubmissionCheckClosure3x1(val alert: ValidSubmissionSaveAlert): Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        // The button shows busy text, white lettering and the inactive background before it is
        // disabled.
        alert.account.saveButton.text = "...saving..."
        alert.account.saveButton.setTextColor(ContextCompat.getColor(alert.account.applicationContext, R.color.white))
        alert.account.saveButton.setBackgroundResource(R.drawable.inactive_submit_button)

        // Taps on these controls are ignored from here on, and nothing in this handler enables
        // them again.
        alert.account.saveButton.isEnabled = false
        alert.account.navBack.isEnabled = false
        alert.account.navLogo.isEnabled = false
        alert.account.navMenu.isEnabled = false
        alert.account.driversLicenseButton.isEnabled = false
        alert.account.bankInfoButton.isEnabled = false
        alert.account.cancelButton.isEnabled = false

        // The email argument comes from the account, not the alert, while tempEmail comes from the
        // alert. The argument order must match saveAndContinue's parameters.
        alert.account.saveAndContinue(alert.firstName, alert.lastName, alert.account.email, alert.tempEmail, alert.homeAddress, alert.city, alert.state, alert.zipCode, alert.cellPhone, alert.licenseNum, alert.brokerage, alert.brokerName, alert.brokerEmail, alert.brokerPhone)

    }
}
