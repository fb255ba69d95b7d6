/*
 * Dialog callback with an empty body, so invoking it changes nothing.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal object MyAccountValidSubmissionCheckClosure3x2: Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {}
}
