/*
 * Builds the buttons of my_account's "Check State and Zip Code" alert, shown when the entered
 * State and Zip Code don't match; like the other builders, the message and title are given to
 * alert with it. It holds the checked form values: Yes saves them anyway through
 * MyAccountValidSubmissionCheckClosure3x1, and No returns to the form.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

internal class ValidSubmissionSaveAlert(val account: my_account, val firstName: String, val lastName: String,
                                        val tempEmail: String, val homeAddress: String, val city: String,
                                        val state: String, val zipCode: String, val cellPhone: String,
                                        val licenseNum: String, val brokerage: String, val brokerName: String,
                                        val brokerEmail: String, val brokerPhone: String)
    : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.yesButton(MyAccountValidSubmissionCheckClosure3x1(this))
        builder.noButton(MyAccountValidSubmissionCheckClosure3x2)
    }
}
