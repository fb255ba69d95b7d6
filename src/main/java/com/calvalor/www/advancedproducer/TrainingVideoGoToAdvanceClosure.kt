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
                val filelist = mediaStorageDir.listFiles()
                for(i in filelist) {
                    if(i.name.contains("contract")) {
                        i.delete()
                    }
                }
            }

            val application = AdvanceApplication()
            application.saveApplication(video.applicationContext)
            video.goToListingPending()
        }
    }
}
