/*
 * Runs a capture screen that opens the device camera, sizes its preview and hands off to a review
 * screen after each shot. onCreate reads the capture kind and page number from the launching
 * intent, sets the prompt and button label, then checks the camera permission; setupCamera runs
 * either at once or later from the permission callback. getCameraInstance configures the camera
 * and stores the chosen preview aspect in previewAspect, which a one-time layout listener uses to
 * size the preview frame. The shutter calls goToPreview, which finishes this activity and starts
 * review_photo, and onDestroy releases the camera.
 */
package com.calvalor.www.advancedproducer

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.graphics.Rect
import android.hardware.Camera
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import com.google.firebase.analytics.FirebaseAnalytics

import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk25.coroutines.onCheckedChange

class cameraView : AppCompatActivity()
{
    /**
     * Opened by getCameraInstance and released in onDestroy; stays null until the permission is
     * granted and the open succeeds, so every use checks for null first.
     */
    var mCamera: Camera? = null
    var mPreview: CameraPreview? = null
    lateinit var preview: FrameLayout
    lateinit var shutterContainer: RelativeLayout
    lateinit var camMessage: TextView
    lateinit var doneButton: Button
    lateinit var flashToggle: ToggleButton
    /**
     * Preview width divided by height, written by getCameraInstance and read by the layout
     * listener; while it is null the listener does nothing and stays registered.
     */
    var previewAspect: Float? = null
    /**
     * Page counter carried through the intent to the review screen; a value above 1 means earlier
     * pages exist, so the button reads "done" instead of "cancel".
     */
    var photoNumber = 0
    var camType: String = ""
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Request code that onRequestPermissionsResult matches to tell the camera request apart from
     * any other.
     */
    val MY_PERMISSIONS_REQUEST_CAMERA = 1


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        preview = findViewById(R.id.camera_preview)
        shutterContainer = findViewById(R.id.shutterContainer_CAM)
        flashToggle = findViewById(R.id.flashToggle_CAM)

        // The flash mode is read, changed and written back as a whole Parameters object, because
        // changes to a copy take effect only when reassigned to the camera.
        flashToggle.onCheckedChange { buttonView, isChecked ->
            if(mCamera != null)
            {
                val params = mCamera!!.parameters
                if(isChecked)
                {
                    params.flashMode = Camera.Parameters.FLASH_MODE_ON
                }
                else
                {
                    params.flashMode = Camera.Parameters.FLASH_MODE_OFF
                }
                mCamera!!.parameters = params
            }
        }

        // Runs on every layout pass until previewAspect is known, then sizes the frame once and
        // unregisters itself, so later layouts do not resize it again.
        preview.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener
        {
            override fun onGlobalLayout()
            {
                if(previewAspect != null)
                {
                    val displayMetrics = Resources.getSystem().displayMetrics

                    //status bar
                    val rectangle = Rect()
                    window.decorView.getWindowVisibleDisplayFrame(rectangle)
                    val statusBarHeight = rectangle.top
                    Log.d("camMessage TOP", camMessage.top.toString() + ", " + statusBarHeight)

                    // available height
                    val heightAvail = displayMetrics.heightPixels - shutterContainer.height - camMessage.height - camMessage.top * 2 - statusBarHeight

                    // available width (pixels) = screen width
                    val widthAvail = displayMetrics.widthPixels.toFloat()

                    val aspectAvail = widthAvail / heightAvail
                    val aspectPreview = previewAspect!!

                    // The preview is turned 90 degrees, so on screen its width over height is
                    // 1 / aspectPreview. Example: widthAvail 1080 and heightAvail 1500 give
                    // aspectAvail 0.72; a 640x480 preview shows at 0.75, so it takes the full
                    // width 1080 and height 1080 * 1.333 = 1440.
                    if(aspectAvail < 1 / aspectPreview)
                    {
                        // full width, height from the preview aspect
                        preview.layoutParams.height = (aspectPreview * widthAvail).toInt()
                        preview.layoutParams.width = widthAvail.toInt()
                    }
                    else
                    {
                        // full height, width from the preview aspect
                        preview.layoutParams.height = heightAvail
                        preview.layoutParams.width = (heightAvail / aspectPreview).toInt()
                    }
                    preview.requestLayout()

                    // Removing the listener here, inside the non-null branch, is what makes the
                    // sizing happen only once.
                    preview.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }

        })

        camMessage = findViewById(R.id.cameraMessage_CAM)
        doneButton = findViewById(R.id.doneButton_CAM)

        val intent = intent
        camType = intent.getStringExtra("camType")
        // A missing extra falls back to page 1, which labels the button "cancel".
        photoNumber = intent.getIntExtra("photoNumber", 1)

        if(photoNumber > 1)
        {
            doneButton.text = "done"
        }
        else
        {
            doneButton.text = "cancel"
        }

        // Any other camType leaves the prompt text as the layout defines it.
        if(camType == "contract")
        {
            camMessage.text = resources.getString(R.string.every_page_contract) + "\nCurrent Page: $photoNumber"
        }
        else if(camType == "dl")
        {
            camMessage.text = resources.getString(R.string.camera_drivers_license)
        }
        else if(camType == "mls")
        {
            camMessage.text = resources.getString(R.string.camera_mls)
        }
        else if(camType == "check")
        {
            camMessage.text = resources.getString(R.string.camera_voided_check)
        }

        checkCameraPermissions()
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // The preview is stopped and its callback cleared before release, and both references are
        // dropped so nothing touches the released camera.
        if(mCamera != null)
        {
            mCamera?.stopPreview()
            mCamera?.setPreviewCallback(null)
            mCamera?.release()
            mCamera = null
            mPreview = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        // Whenever data comes back, this activity finishes; a "check" result also reports result
        // code 2 to the caller before finishing.
        if(data != null)
        {
            camType = data.getStringExtra("camType")
            photoNumber = data.getIntExtra("photoNumber", 1)

            if(camType == "contract")
            {
                finish()
            }
            else
            {
                if(camType == "check")
                {
                    setResult(2)
                }
                finish()
            }

            if(photoNumber > 1)
            {
                doneButton.text = "done"
            }
            else
            {
                doneButton.text = "cancel"
            }
        }
    }

    fun done(view: View)
    {
        finish()
    }

    fun checkCameraPermissions()
    {
        // When the permission is already granted, setupCamera runs at once; otherwise it runs only
        // from onRequestPermissionsResult after the user grants it, and a denial leaves the screen
        // with no camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            // no permission granted, ask permission
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                // Okay asks again; Cancel or cancelling the alert closes this screen.
                alert("In order to submit an advance application, you must use the camera to take pictures of requested documents.", "App Requires Camera",
                        CameraViewCheckCameraPermissionsClosure(this, this)).show()
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.CAMERA),
                        MY_PERMISSIONS_REQUEST_CAMERA)
            }

            // MY_PERMISSIONS_REQUEST_CAMERA is an
            // app-defined int constant. The callback method gets the
            // result of the request.
        }
        else
        {
            setupCamera()
        }
    }

    /**
     * Adds the live preview to the frame and wires the shutter only when the camera opened; on
     * failure the user sees an alert and the shutter does nothing.
     */
    fun setupCamera()
    {
        // Create an instance of Camera
        mCamera = getCameraInstance()

        //ensure the camera opens properly
        if(mCamera == null)
        {
            alert("There was an error with the camera.", "Camera Error") {
                positiveButton(android.R.string.ok) {}
            }.show()

        }
        else
        {
            // Create our Preview view and add it to the preview frame.
            mPreview = CameraPreview(this, mCamera as Camera)
            preview.addView(mPreview)

            val shutterButton: Button = findViewById(R.id.shutterButton_CAM)
            // The shutter hands takePicture an mPicture, which stores the JPEG in AC_Cam and then
            // moves on to the review screen.
            shutterButton.setOnClickListener(CameraViewSetupCameraClosure2(this))

        }
    }

    fun goToPreview()
    {
        // Example file names: camType "contract" gives "contract_0.jpg", while "dl" gives
        // "dl_preview.jpg".
        val reviewIntent = Intent(this@cameraView, review_photo::class.java)
        reviewIntent.putExtra("camType", camType)
        reviewIntent.putExtra("photoNumber", photoNumber)

        if(camType == "dl" || camType == "check")
        {
            reviewIntent.putExtra("file", camType + "_preview.jpg")
        }
        else
        {
            reviewIntent.putExtra("file", camType + "_0.jpg")
        }
        // Finishing before starting the review screen takes this activity off the back stack, so
        // its onDestroy releases the camera.
        finish()
        startActivity(reviewIntent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_CAMERA -> {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // permission was granted, set up the camera
                    setupCamera()
                }
            }
        }
    }

    /** Check if this device has a camera  */
    private fun checkCameraHardware(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    /** A safe way to get an instance of the Camera object.  */
    fun getCameraInstance(): Camera? {
        // Any exception during open or setup is caught, and the current value of camera is returned;
        // when the open itself fails, that value is null and setupCamera shows its error alert.
        var camera: Camera? = null
        try {
            camera = Camera.open() // attempt to get a Camera instance
            // Turns the preview by 90 degrees so the landscape sensor image shows upright in
            // portrait.
            camera.setDisplayOrientation(90)

            val params = camera.parameters

            val supported = params.supportedPictureFormats

            // JPEG at quality 90 is used where the camera supports it, and RGB_888 otherwise.
            if(supported.contains(ImageFormat.JPEG))
            {
                params.pictureFormat = ImageFormat.JPEG
                params.jpegQuality = 90
            }
            else
            {
                params.pictureFormat = PixelFormat.RGB_888
            }


            val sizes = params.supportedPictureSizes
            // Falls back to the first listed size when no size passes the checks below.
            var pictureSize: Camera.Size = sizes[0]

            Log.d("sizes", sizes.toString())

            var sizeFound = false

            for(size in sizes)
            {
                Log.d("photo WxH", size.width.toString() + ", " + size.height + ", " + (size.width.toFloat() / size.height.toFloat()))

                // Zero when the size is exactly 4:3; for example, 1280x960 gives 1 - 1280*3/4/960
                // = 1 - 960/960 = 0, and anything within 0.1 counts as 4:3.
                val properPictureAspect = 1 - size.width.toFloat() * 3/4 / size.height.toFloat()
                val is4x3 = Math.abs(properPictureAspect) < 0.1

                // The same test for 16:9: 1280x720 gives 1 - 1280*9/16/720 = 0.
                val properPictureAspect2 = 1 - size.width.toFloat() * 9/16 / size.height.toFloat()
                val is16x9 = Math.abs(properPictureAspect2) < 0.1

                // Widths strictly between 1100 and 1400 qualify; a 4:3 size always wins, and when
                // several match, the last one listed is kept.
                if(size.width < 1400 && size.width > 1100 && is4x3)
                {
                    Log.d("Temp Size Width", size.width.toString())
                    pictureSize = size
                    sizeFound = true
                }
                else if(!sizeFound && size.width < 1400 && size.width > 1100 && is16x9)
                {
                    Log.d("16x9", size.width.toString())
                    pictureSize = size
                }
            }

            Log.d("Final HxW", pictureSize.height.toString() + " x " + pictureSize.width.toString())

            params.setPictureSize(pictureSize.width, pictureSize.height)

            params.whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO
            params.sceneMode = Camera.Parameters.SCENE_MODE_AUTO
            params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            params.flashMode = Camera.Parameters.FLASH_MODE_OFF

            val previewSizes = params.supportedPreviewSizes

            sizeFound = false

            for(previewSize in previewSizes)
            {
                // Compares the preview's aspect with the chosen picture's; for example, 640x480
                // against 1280x960 gives 1 - 640*960/1280/480 = 0, a match.
                val properAspect = 1 - previewSize.width.toFloat() * pictureSize.height / pictureSize.width / previewSize.height
                val aspectRatioPictureMatch = Math.abs(properAspect) < 0.1

                Log.d("preview WxH", previewSize.width.toString() + ", " + previewSize.height + ", " + (previewSize.width.toFloat() / previewSize.height.toFloat()))

                // Preview widths strictly between 600 and 1400 qualify; a preview matching the
                // picture aspect wins, and otherwise the last one in range is used.
                if (previewSize.width < 1400 && previewSize.width > 600 && aspectRatioPictureMatch) {
                    params.setPreviewSize(previewSize.width, previewSize.height)
                    previewAspect = previewSize.width / previewSize.height.toFloat()
                    sizeFound = true
                }
                else if(!sizeFound && previewSize.width < 1400 && previewSize.width > 600)
                {
                    params.setPreviewSize(previewSize.width, previewSize.height)
                    previewAspect = previewSize.width / previewSize.height.toFloat()
                }
            }

            // When no preview size was in range, the camera's default preview size gives the
            // aspect, so the layout listener always gets a value once the camera is configured.
            if(previewAspect == null)
            {
                previewAspect = params.previewSize.width / params.previewSize.height.toFloat()
            }

            // None of the choices above take effect until the Parameters object is assigned back
            // to the camera.
            camera.parameters = params
        }
        catch (e: Exception)
        {
            // Camera is not available (in use or does not exist)
        }

        return camera // returns null if the camera could not be opened
    }
}
