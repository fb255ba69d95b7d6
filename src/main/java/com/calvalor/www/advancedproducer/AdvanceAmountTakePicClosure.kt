/*
 * Configures a two-choice Anko alert for contract pictures on an advance_amount screen. "Retake
 * All Pics" clears the hasContractPages flag and deletes contract files under the internal AC_Cam
 * folder, then calls openContractPages; "Add/Edit Pages" calls it directly, keeping existing
 * files.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import android.content.SharedPreferences
import org.jetbrains.anko.AlertBuilder
import java.io.File

class AdvanceAmountTakePicClosure (val owner: advance_amount, val editor: SharedPreferences.Editor) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        with(builder) {
            positiveButton("Retake All Pics") {
                //Discard all contract pages
                editor.putBoolean("hasContractPages", false)
                // apply() queues the preference write asynchronously instead of waiting for it.
                editor.apply()
                val mediaStorageDir : File = File(owner.applicationContext.filesDir, "AC_Cam")
                if (mediaStorageDir.length() > 0) {
                    val files : Array<File> = mediaStorageDir.listFiles()
                    for (file in files) {
                        // Only names containing "contract" are deleted, so other files in AC_Cam
                        // stay.
                        if (file.name.contains("contract")) {
                            file.delete()
                        }
                    }
                }
                // Called after the flag is cleared and the loop ends.
                owner.openContractPages()
            }
            negativeButton("Add/Edit Pages") {
                owner.openContractPages()
            }
        }
    }
}
