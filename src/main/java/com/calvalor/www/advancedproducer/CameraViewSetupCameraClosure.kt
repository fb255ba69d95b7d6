/*
 * Gives an Anko alert a single "Okay" button with an empty handler, so pressing it only closes the
 * dialog.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object CameraViewSetupCameraClosure : (AlertBuilder<out DialogInterface>) -> Unit {
    override operator fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {

            positiveButton("Okay") { }
        }
    }
}
