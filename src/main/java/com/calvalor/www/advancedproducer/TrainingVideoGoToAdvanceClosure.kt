/*
 * Sets up the alert that asks whether to continue with the given advance application or start
 * over. Continue passes that application back to the video screen. Start New deletes contract
 * files, saves a new AdvanceApplication and calls goToListingPending.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import java.io.File
import org.jetbrains.anko.AlertBuilder

class TrainingVideoGoToAdvanceClosure(private val video: trainingVideo, private val advApp: AdvanceApplication):
        (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.positiveButton("Continue") {
            video.continueApplication(advApp)
        }
        builder.negativeButton("Start New") {
            // delete any existing contracts
            val mediaStorageDir = File(video.applicationContext.filesDir, "AC_Cam")
            if(mediaStorageDir.length() > 0){
                for(file in mediaStorageDir.listFiles()) {
                    // Only files whose names contain "contract" are removed, and any other files
                    // in AC_Cam are kept.
                    if(file.name.contains("contract")) {
                        file.delete()
                    }
                }
            }

            AdvanceApplication().saveApplication(video.applicationContext)
            video.goToListingPending()
        }
    }
}
