/*
 * Click handler that takes a picture with the owner's camera, which must be non-null. The mPicture
 * callback it passes is handed a lambda that calls goToPreview.
 */
package com.calvalor.www.advancedproducer

import android.view.View

internal class CameraViewSetupCameraClosure2(val owner: cameraView) : View.OnClickListener {
    override fun onClick(view: View?) {
        // get an image from the camera
        owner.mCamera!!.takePicture(null, null, mPicture(owner.applicationContext, owner.camType, owner.photoNumber) { owner.goToPreview() })
    }
}
