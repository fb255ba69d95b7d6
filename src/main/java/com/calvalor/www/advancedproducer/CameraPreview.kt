/*
 * The surface cameraView adds to its camera_preview frame: it shows the live picture of the
 * camera it is given. cameraView opens, configures and releases the camera; this view only
 * starts the preview on its surface and restarts it when the surface changes.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.hardware.Camera
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView

class CameraPreview(context: Context, private val mCamera: Camera) : SurfaceView(context), SurfaceHolder.Callback {

    init {
        holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            mCamera.setPreviewDisplay(holder)
            mCamera.startPreview()
        } catch (e: Exception) {
            Log.d("CameraPreview", "Error setting camera preview: " + e.message)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Nothing to do: cameraView stops and releases the camera in onDestroy.
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (holder.surface == null) {
            return
        }
        // The preview is stopped before the surface is handed over again; stopping one that was
        // not running throws, which is ignored.
        try {
            mCamera.stopPreview()
        } catch (e: Exception) {
        }
        try {
            mCamera.setPreviewDisplay(holder)
            mCamera.startPreview()
        } catch (e: Exception) {
            Log.d("CameraPreview", "Error restarting camera preview: " + e.message)
        }
    }
}
