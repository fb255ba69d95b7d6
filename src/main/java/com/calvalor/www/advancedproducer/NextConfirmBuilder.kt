/*
 * Holds the entered address, phone and license values and builds the confirmation alert around
 * them. Looks Correct hands the values to saveAndContinue through NextLooksCorrectClick, which
 * reads them from this builder. Edit only closes the dialog so the user can change the fields.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

class NextConfirmBuilder(val wizard: setupWizard2, val homeAddress: String, val city: String,
                         val state: String, val zipCode: String, val cell: String,
                         val licenseNum: String, val yearLicensed: String)
    : Function1<AlertBuilder<DialogInterface>, Unit> {
        override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            positiveButton("Looks Correct", NextLooksCorrectClick(this@NextConfirmBuilder))
            negativeButton("Edit", NextEditClick)
        }
    }
}
