/*
 * The picture callback the shutter hands to Camera.takePicture. It writes the JPEG bytes into the
 * AC_Cam folder of the app's files (creating the folder) under the name cameraView.goToPreview
 * passes to review_photo: <camType>_preview.jpg for "dl" and "check", <camType>_0.jpg otherwise.
 * review_photo.use later gives the file its final name. onSaved runs afterwards in every case,
 * so the screen moves on even when nothing could be written.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.hardware.Camera
import android.util.Log

import java.io.File

class mPicture(private val context: Context, private val camType: String, private val photoNumber: Int,
               private val onSaved: () -> Unit) : Camera.PictureCallback {

    override fun onPictureTaken(data: ByteArray?, camera: Camera?) {
        val mediaStorageDir = File(context.filesDir, "AC_Cam")
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs()
        }

        val fileName: String
        if (camType == "dl" || camType == "check") {
            fileName = camType + "_preview.jpg"
        } else {
            fileName = camType + "_0.jpg"
        }

        if (data != null) {
            try {
                File(mediaStorageDir, fileName).writeBytes(data)
                Log.d("mPicture", "Saved $fileName for photo $photoNumber")
            } catch (e: Exception) {
                Log.d("mPicture", "Error writing $fileName: " + e.message)
            }
        }
        onSaved()
    }
}
