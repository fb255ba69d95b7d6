/*
 * Adds Sign Out and Cancel buttons to an Anko alert. The closure carries account and editor for
 * the confirm handler to use.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import android.content.SharedPreferences
import org.jetbrains.anko.AlertBuilder

//sign out/log out alert

internal class MyAccountSignOutClosure(val account: my_account, val editor: SharedPreferences.Editor): Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        // SignOutConfirmClick reads both account and editor through this closure.
        builder.positiveButton("Sign Out", onClicked = SignOutConfirmClick(this))
        builder.negativeButton("Cancel", onClicked = SignOutCancelClick)
    }

}
