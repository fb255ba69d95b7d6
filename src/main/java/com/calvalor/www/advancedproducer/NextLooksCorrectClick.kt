/*
 * Confirm handler that passes the seven values held by its NextConfirmBuilder, in the same order,
 * to the wizard's saveAndContinue.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

class NextLooksCorrectClick(private val owner: NextConfirmBuilder) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        owner.wizard.saveAndContinue(owner.homeAddress,
                owner.city,
                owner.state,
                owner.zipCode,
                owner.cell,
                owner.licenseNum,
                owner.yearLicensed)
    }
}
