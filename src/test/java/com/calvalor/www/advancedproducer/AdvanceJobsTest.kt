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
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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

    // What the form needs beyond the prefilled profile (Pending).
    fun advance_application.fill() {
        editNetCommission.setText("150000")
        editNumDeals.setText("3")
        editNumListings.setText("4")
        editNumSold.setText("12")
        editClosingCompany.setText("Title Co")
        editClosingContact.setText("Carl Closer")
        editClosingEmail.setText("carl@title.example")
        editClosingPhone.setText("6175550123")
        termsCheckBox.isChecked = true
    }

    fun photo(name: String) = acCam(name).apply { parentFile.mkdirs(); writeBytes(jpeg) }

    // A draft as advance_amount leaves it.
    fun saveDraft(type: String, amount: Int, change: AdvanceApplication.() -> Unit = {}) =
        AdvanceApplication().apply {
            pendingOrListing = type
            amountRequested = amount
            decideToGetAdvance = "Postcard"
            decideSpinnerPos = 8
            change()
            saveApplication(context())
        }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AdvanceShutterCamera::class])
class AdvanceJobsTest {

    // contractPages on a changed draft, once the stand-in has created the application.
    private fun createdPages(): contractPages {
        signedInAgent()
        AdvanceSteps.saveDraft("Pending", 7000) { decideToGetAdvance = "Referral: Jane Doe"; createAppHasChanged = true }
        return launch(contractPages::class.java).also { waitUntil { AdvanceSteps.draft().appKey != "" } }
    }

    // The form on a draft whose contract photos are uploaded.
    private fun form(): ActivityController<advance_application> {
        signedInAgent()
        AdvanceSteps.saveDraft("Pending", 7000) { photosHaveBeenUploaded = true }
        return AdvanceSteps.controller(advance_application::class.java, Intent())
    }

    // The same type resumes the saved draft; the other type starts a fresh one.
    @Test
    fun listingOrPendingResumesTheSameTypeAndReplacesTheOther(): Unit = with(AdvanceSteps) {
        signedInAgent()
        saveDraft("Pending", 5000)
        val choice = launch(listingOrPending::class.java)
        choice.tap("Pending sale")
        val again = launch(advance_amount::class.java, started(advance_amount::class.java))
        assertEquals(5000, again.amount)
        assertEquals("Postcard", again.decideSpinner.selectedItem)
        assertEquals(again.white, again.medAmount.currentTextColor)

        choice.tap("Listing")
        started(advance_amount::class.java)
        with(draft()) {
            assertEquals("Listing", pendingOrListing)
            assertEquals(0, amountRequested)
            assertEquals("", decideToGetAdvance)
            assertTrue(createAppHasChanged)
        }
    }

    // A typed amount and who referred the agent, saved on Next.
    @Test
    fun advanceAmountIsSavedAndContractPagesOpen(): Unit = with(AdvanceSteps) {
        signedInAgent()
        saveDraft("Pending", 0) { decideToGetAdvance = ""; decideSpinnerPos = 0; createAppHasChanged = true }
        val amount = launch(advance_amount::class.java)
        amount.otherText.setText("7000")
        amount.decideSpinner.setSelection(10)
        amount.editDecideOther.setText("Jane Doe")
        amount.tap("Next")
        started(contractPages::class.java)
        with(draft()) {
            assertEquals(7000, amountRequested)
            assertEquals("Referral: Jane Doe", decideToGetAdvance)
            assertEquals(10, decideSpinnerPos)
            assertTrue(createAppHasChanged)
        }
    }

    // The application is created on the server; a page opens the camera; Next opens the form.
    @Test
    fun contractPagesCreateTheApplicationAndOpenTheForm(): Unit = with(AdvanceSteps) {
        val pages = createdPages()
        val app = backend().applications[draft().appKey]!!
        assertEquals("7000", app.fields["amountRequested"])
        assertEquals("Pending", app.fields["pendingOrListing"])
        assertEquals("Referral: Jane Doe", app.fields["decideToGetAdvance"])
        assertFalse(draft().createAppHasChanged)

        ((pages.contractPagesLayout.getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        val cam = started(cameraView::class.java)
        assertEquals("contract", cam.getStringExtra("camType"))
        assertEquals(1, cam.getIntExtra("photoNumber", 0))
        photo("contract_1.jpg")
        pages.tap("Next")
        started(advance_application::class.java)
        assertTrue(draft().hasTakenContractPhotos)
    }

    // A contract page through cameraView's shutter and review_photo's Use photo.
    @Test
    fun cameraAndReviewStoreTheContractPage(): Unit = with(AdvanceSteps) {
        saveDraft("Pending", 7000) { photosHaveBeenUploaded = true }
        usePhoto(shoot(Intent().putExtra("camType", "contract").putExtra("photoNumber", 1)))
        assertArrayEquals(jpeg, acCam("contract_1.jpg").readBytes())
        assertFalse(acCam("contract_0.jpg").exists())
        assertTrue(prefs().getBoolean("hasContractPages", false))
        assertFalse(draft().photosHaveBeenUploaded)
    }

    // The form uploads the contract photos, then sends the application with the MLS and check photos.
    @Test
    fun applicationFormUploadsThePhotosAndSubmits(): Unit = with(AdvanceSteps) {
        createdPages()
        val app = backend().applications[draft().appKey]!!
        listOf("contract_1.jpg", "mls_1.jpg", "check_0.jpg").forEach { photo(it) }
        val form = launch(advance_application::class.java)
        waitUntil { app.contractUploads == 1 }
        assertArrayEquals(jpeg, app.photos["contractPage_1"])
        form.fill()
        form.tap("Submit")
        started(pre_approved::class.java)
        assertTrue(app.submitted)
        assertEquals("150000", app.fields["netCommission"])
        assertEquals("02108", app.fields["zipCode"])  // the stored zip keeps its leading zero
        assertArrayEquals(jpeg, app.photos["mlsProduction"])
        assertArrayEquals(jpeg, app.photos["voidedCheck"])
        assertTrue(acCam("check_1.jpg").exists())
        assertTrue(prefs().getBoolean("agreeToTerms", false))
        assertEquals("123456789", prefs().getString("bankAcctNum", ""))
    }

    // The MLS production page from the form's camera button; the form then shows its checkmark.
    @Test
    fun mlsPhotoFromTheForm(): Unit = with(AdvanceSteps) {
        val form = form()
        assertNotEquals(View.VISIBLE, form.get().mlsCheckmark.visibility)
        form.get().cameraButton.performClick()
        usePhoto(shoot(started(cameraView::class.java)))
        assertArrayEquals(jpeg, acCam("mls_1.jpg").readBytes())
        form.pause().resume()
        assertEquals(View.VISIBLE, form.get().mlsCheckmark.visibility)
    }

    // Bank info from a photo of a voided check, reached from the form.
    @Test
    fun bankInfoFromAVoidedCheckPhoto(): Unit = with(AdvanceSteps) {
        form().get().bankInfoButton.performClick()
        launch(bankInfoPhotoOrManual::class.java, started(bankInfoPhotoOrManual::class.java)).tap("Photo of voided check")
        usePhoto(shoot(started(cameraView::class.java)))
        assertArrayEquals(jpeg, acCam("check_0.jpg").readBytes())
    }

    // Pre-approval drops the contract photos and the draft; Done goes home.
    @Test
    fun preApprovedClearsTheDraftAndGoesHome(): Unit = with(AdvanceSteps) {
        signedInAgent()
        saveDraft("Pending", 7000)
        listOf("contract_1.jpg", "check_1.jpg", "mls_1.jpg").forEach { photo(it) }
        val done = launch(pre_approved::class.java)
        assertEquals("", draft().pendingOrListing)
        assertEquals(0, draft().amountRequested)
        assertFalse(acCam("contract_1.jpg").exists())
        assertTrue(acCam("check_1.jpg").exists() && acCam("mls_1.jpg").exists())
        done.tap("Done")
        started(trainingOrAdvance::class.java)
    }
}
