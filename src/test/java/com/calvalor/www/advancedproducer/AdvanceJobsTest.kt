package com.calvalor.www.advancedproducer

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.hardware.Camera
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCamera
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

// The camera shadow, except that the shutter keeps the JPEG callback so a test can hand it a picture.
@Implements(Camera::class)
class AdvanceShutterCamera : ShadowCamera() {
    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        pending = jpeg
    }

    companion object {
        var pending: Camera.PictureCallback? = null
    }
}

// Steps shared by the advance tests (AdvanceJobsTest, AdvanceRulesTest).
internal object AdvanceSteps {
    val jpeg: ByteArray by lazy {
        val out = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "jpg", out)
        out.toByteArray()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun draft(): AdvanceApplication = AdvanceApplication().openExistingApplication(context())

    fun acCam(name: String) = File(context().filesDir, "AC_Cam/$name")

    // The next started activity's intent, checked to be for cls.
    fun started(cls: Class<*>): Intent = waitForStart().also { assertEquals(cls.name, it.component!!.className) }

    fun <T : android.app.Activity> controller(cls: Class<T>, intent: Intent) =
        Robolectric.buildActivity(cls, intent.setClass(context(), cls)).setup()

    // Clicks the view showing text (a button bound with android:onClick in the layout).
    fun android.app.Activity.tap(text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else if (v is ViewGroup) (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull() else null
        find(window.decorView)!!.performClick()
        idle()
    }

    fun alert(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()!!

    fun message(): String = shadowOf(alert()).message.toString()

    fun press(which: Int) {
        alert().getButton(which).performClick()
        idle()
    }

    // cameraView as started, the shutter pressed and the camera handing over the picture; returns
    // the review_photo intent the screen starts.
    fun shoot(camIntent: Intent): Intent {
        shadowOf(context() as Application).grantPermissions(Manifest.permission.CAMERA)
        val cam = launch(cameraView::class.java, camIntent)
        AdvanceShutterCamera.pending = null
        cam.findViewById<View>(R.id.shutterButton_CAM).performClick()
        AdvanceShutterCamera.pending!!.onPictureTaken(jpeg, cam.mCamera)
        assertTrue(cam.isFinishing)
        return started(review_photo::class.java)
    }

    fun usePhoto(review: Intent) = launch(review_photo::class.java, review).tap("Use photo")
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AdvanceShutterCamera::class])
class AdvanceJobsTest {

    // C1-C8: a Pending application from the choice to pre-approval, photos through the camera.
    @Test
    fun pendingApplicationRunsFromListingOrPendingToPreApproved(): Unit = with(AdvanceSteps) {
        signedInAgent()
        launch(listingOrPending::class.java).tap("Pending sale")

        // C2: a typed amount and who referred the agent, saved on Next.
        val amount = launch(advance_amount::class.java, started(advance_amount::class.java))
        amount.otherText.setText("7000")
        amount.decideSpinner.setSelection(10)
        amount.editDecideOther.setText("Jane Doe")
        amount.tap("Next")

        // C3: the application is created on the server.
        val pages = controller(contractPages::class.java, started(contractPages::class.java))
        waitUntil { draft().appKey != "" }
        val app = backend().applications[draft().appKey]!!
        assertEquals("7000", app.fields["amountRequested"])
        assertEquals("Pending", app.fields["pendingOrListing"])
        assertEquals("Referral: Jane Doe", app.fields["decideToGetAdvance"])

        // C4: page 1 through the camera and the review.
        ((pages.get().contractPagesLayout.getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        val cam = started(cameraView::class.java)
        assertEquals("contract", cam.getStringExtra("camType"))
        assertEquals(1, cam.getIntExtra("photoNumber", 0))
        usePhoto(shoot(cam))
        assertArrayEquals(jpeg, acCam("contract_1.jpg").readBytes())
        assertFalse(acCam("contract_0.jpg").exists())
        pages.pause().resume()
        pages.get().tap("Next")

        // C5 opens and uploads the contract photos.
        val form = controller(advance_application::class.java, started(advance_application::class.java))
        waitUntil { app.contractUploads == 1 }
        assertArrayEquals(jpeg, app.photos["contractPage_1"])

        // C6: the MLS production page.
        form.get().cameraButton.performClick()
        usePhoto(shoot(started(cameraView::class.java)))
        // C7: bank info from a voided check.
        form.get().bankInfoButton.performClick()
        launch(bankInfoPhotoOrManual::class.java, started(bankInfoPhotoOrManual::class.java)).tap("Photo of voided check")
        usePhoto(shoot(started(cameraView::class.java)))
        assertTrue(acCam("check_0.jpg").exists())
        form.pause().resume()
        assertEquals(View.VISIBLE, form.get().mlsCheckmark.visibility)

        with(form.get()) {
            editNetCommission.setText("150000")
            editNumDeals.setText("3")
            editNumListings.setText("4")
            editNumSold.setText("12")
            editClosingCompany.setText("Title Co")
            editClosingContact.setText("Carl Closer")
            editClosingEmail.setText("carl@title.example")
            editClosingPhone.setText("6175550123")
            termsCheckBox.isChecked = true
            tap("Submit")
        }

        // C8: pre-approved; the draft and the contract photos are gone.
        val done = launch(pre_approved::class.java, started(pre_approved::class.java))
        assertTrue(app.submitted)
        assertEquals("150000", app.fields["netCommission"])
        assertArrayEquals(jpeg, app.photos["mlsProduction"])
        assertArrayEquals(jpeg, app.photos["voidedCheck"])
        assertEquals("", draft().pendingOrListing)
        assertEquals(0, draft().amountRequested)
        assertFalse(acCam("contract_1.jpg").exists())
        assertTrue(acCam("check_1.jpg").exists() && acCam("mls_1.jpg").exists())
        assertTrue(prefs().getBoolean("agreeToTerms", false))
        done.tap("Done")
        started(trainingOrAdvance::class.java)
    }

    // C1: the same type resumes the saved draft; the other type starts a fresh one.
    @Test
    fun listingOrPendingResumesTheSameTypeAndReplacesTheOther(): Unit = with(AdvanceSteps) {
        signedInAgent()
        val choice = launch(listingOrPending::class.java)
        choice.tap("Pending sale")
        val amount = launch(advance_amount::class.java, started(advance_amount::class.java))
        amount.tap("\$5,000")
        amount.decideSpinner.setSelection(4)
        amount.tap("Next")
        started(contractPages::class.java)

        choice.tap("Pending sale")
        val again = launch(advance_amount::class.java, started(advance_amount::class.java))
        assertEquals(5000, again.amount)
        assertEquals("Facebook", again.decideSpinner.selectedItem)
        assertEquals(again.white, again.medAmount.currentTextColor)

        choice.tap("Listing")
        val listing = launch(advance_amount::class.java, started(advance_amount::class.java))
        with(draft()) {
            assertEquals("Listing", pendingOrListing)
            assertEquals(0, amountRequested)
            assertEquals("", decideToGetAdvance)
            assertTrue(createAppHasChanged)
        }
        assertEquals("\$4,500", listing.largeAmount.text.toString())
        assertEquals(View.INVISIBLE, listing.otherText.visibility)
    }
}
