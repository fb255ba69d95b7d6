/*
 * Fills an Anko alert for the camera permission prompt. "Okay" asks the system for the CAMERA
 * permission, using the owner's request code so the result can be matched later. "Cancel" or
 * dismissing the dialog finishes the owner.
 */
package com.calvalor.www.advancedproducer

import android.Manifest
import android.content.DialogInterface
import android.support.v4.app.ActivityCompat
import org.jetbrains.anko.AlertBuilder

// Use the ANKO library to show a Alert Dialog
internal class CameraViewCheckCameraPermissionsClosure(val owner: cameraView, val activity: cameraView) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {

        builder.apply {

            positiveButton("Okay") {
                ActivityCompat.requestPermissions(activity,
                        arrayOf(Manifest.permission.CAMERA),
                        owner.MY_PERMISSIONS_REQUEST_CAMERA)
            }
            negativeButton("Cancel") { owner.finish() }
            onCancelled { owner.finish() }
        }
    }
}
