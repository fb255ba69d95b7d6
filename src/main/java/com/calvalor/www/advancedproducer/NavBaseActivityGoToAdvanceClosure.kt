/*
 * Configures a two-button alert that offers to resume or discard a saved advance application.
 * "Continue" passes the given advApp back to the activity. "Start New" deletes the saved contract
 * files, saves an empty AdvanceApplication over the stored state, and then navigates to the
 * pending listing.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import java.io.File
import org.jetbrains.anko.AlertBuilder

class NavBaseActivityGoToAdvanceClosure(val activity: NavBaseActivity, val advApp: AdvanceApplication): (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {

        builder.positiveButton("Continue") { activity.continueApplication(advApp) }
        builder.negativeButton("Start New") {
            // delete any saved contract files
            val picFolder = File(activity.applicationContext.filesDir, "AC_Cam")
            if (picFolder.length() > 0) {
                for (file in picFolder.listFiles()) {
                    // Only files whose names contain "contract" are removed. Any other files in
                    // AC_Cam are kept.
                    if (file.name.contains("contract")) {
                        file.delete()
                    }
                }
            }

            // overwrite the saved application state with an empty one
            AdvanceApplication().saveApplication(activity.applicationContext)

            // go to the listing page
            activity.goToListingPending()
        }

    }

}
