/*
 * Fills a dialog builder with two choices for an existing advance application: Continue resumes
 * it, while Start New clears saved contract pictures, stores a fresh application and opens the
 * listing screens.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import java.io.File
import org.jetbrains.anko.AlertBuilder

class TrainingOrAdvanceGoToAdvanceClosure(private val advance: trainingOrAdvance,
                        private val advApp: AdvanceApplication): (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.positiveButton("Continue") {
            advance.continueApplication(advApp)
        }
        // Only AC_Cam files whose names contain "contract" are deleted, and the blank application
        // is saved before navigating away.
        builder.negativeButton("Start New") {
            // delete any old pictures
            val picFolder =
                File(advance.applicationContext.filesDir, "AC_Cam")
            if (picFolder.length() > 0) {
                for (file in picFolder.listFiles()) {
                    if (file.name.contains("contract")) {
                        file.delete()
                    }
                }
            }
            // save a new application for use
            AdvanceApplication().saveApplication(advance.applicationContext)
            // send the user to the listing screens
            advance.goToListingPending()
        }
    }
}
