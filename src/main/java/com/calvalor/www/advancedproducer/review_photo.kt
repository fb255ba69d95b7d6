/*
 * Shows a captured photo for review and then either keeps it or sends the user back to the camera.
 * onCreate reads the camera type, photo number and file name from the launching intent, then
 * decodes the matching file from the AC_Cam folder at half size, turned 90 degrees. use gives the
 * pending capture its final name for that type, updates shared preferences and returns the next
 * photo number to the caller. retake closes this screen and reopens cameraView with the same type
 * and number.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView

import com.google.firebase.analytics.FirebaseAnalytics

import java.io.File

class review_photo : AppCompatActivity() {
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    var camType = ""
    var photoNumber = 0
    var photoFile = ""
    lateinit var photoPreview: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_photo)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        camType = intent.getStringExtra("camType")
        photoNumber = intent.getIntExtra("photoNumber", 0)
        photoFile = intent.getStringExtra("file")

        photoPreview = findViewById(R.id.photoPreview_RVW)

        // An empty file name skips decoding, so the preview stays blank.
        if (photoFile != "") {
            // See photo
            val appFolder = File(applicationContext.filesDir, "AC_Cam")
            val files = appFolder.listFiles()
            // files.size - 1 is the last index, so the loop checks every file and decodes any whose
            // name equals photoFile.
            for (i in 0..files.size - 1) {
                if (files[i].name == photoFile) {
                    val bmOptions = BitmapFactory.Options()
                    // A sample size of 2 halves both sides, so a 4000x3000 photo decodes as
                    // 2000x1500.
                    bmOptions.inSampleSize = 2
                    var newBitmap = BitmapFactory.decodeFile(files[i].absolutePath, bmOptions)
                    val matrix = Matrix()
                    matrix.postRotate(90f)
                    // The 90 degree turn swaps the sides, so 2000x1500 is shown as 1500x2000.
                    newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, false)
                    photoPreview.setImageBitmap(newBitmap)
                }
            }
        }
    }

    fun use(view: View) {
        val sharedPref = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()

        // Contract pages are numbered, so contract_0 becomes contract_<photoNumber> (photoNumber 2
        // gives contract_2.jpg). The saved application is also marked as not yet uploaded.
        if (camType == "contract") {
            editor.putBoolean("hasContractPages", true)
            val application = AdvanceApplication().openExistingApplication(applicationContext)
            application.setPhotosHaveBeenUploaded(false)
            application.saveApplication(applicationContext)

            val newContractPhoto = File(applicationContext.filesDir, "AC_Cam/" + "contract_0" + ".jpg")
            if (newContractPhoto.exists()) {
                val changedPhoto = File(applicationContext.filesDir, "AC_Cam/" + "contract_" + photoNumber + ".jpg")
                newContractPhoto.renameTo(changedPhoto)
            }
        } else if (camType == "mls") {
            // MLS keeps one photo, so the capture always becomes mls_1, whatever photoNumber is.
            val newMLSPhoto = File(applicationContext.filesDir, "AC_Cam/" + "mls_0" + ".jpg")
            if (newMLSPhoto.exists()) {
                val changedPhoto = File(applicationContext.filesDir, "AC_Cam/" + "mls_1" + ".jpg")
                newMLSPhoto.renameTo(changedPhoto)
            }
        } else if (camType == "check") {
            val newCheckPhoto = File(applicationContext.filesDir, "AC_Cam/" + "check_preview" + ".jpg")
            if (newCheckPhoto.exists()) {
                val changedPhoto = File(applicationContext.filesDir, "AC_Cam/" + "check_0" + ".jpg")
                newCheckPhoto.renameTo(changedPhoto)
            }

            // A new check photo clears the stored account name, routing number and account number.
            editor.putString("newNameOnBankAcct", "")
            editor.putString("newBankRoutingNum", "")
            editor.putString("newBankAcctNum", "")
        } else if (camType == "dl") {
            val newDLPhoto = File(applicationContext.filesDir, "AC_Cam/" + "dl_preview" + ".jpg")
            if (newDLPhoto.exists()) {
                val changedPhoto = File(applicationContext.filesDir, "AC_Cam/" + "dl_0" + ".jpg")
                newDLPhoto.renameTo(changedPhoto)
            }
        }

        // The preference changes made in the branches above are only saved here.
        editor.apply()

        // The caller gets photoNumber + 1, so the next capture of this type takes the following
        // number.
        setResult(RESULT_OK, Intent()
                .putExtra("camType", camType)
                .putExtra("photoNumber", photoNumber + 1)
                .putExtra("newPhoto", true))

        finish()
    }

    fun retake(view: View) {
        val camera = Intent(this, cameraView::class.java)
                .putExtra("camType", camType)
                .putExtra("photoNumber", photoNumber)
        // The same photoNumber is sent, so the retaken photo keeps its slot, and this screen is
        // closed rather than left under the camera.
        finish()
        startActivity(camera)
    }
}
