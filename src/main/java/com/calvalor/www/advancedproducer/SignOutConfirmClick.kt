package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import java.io.File

//confirmed sign out - clears stored data and goes to the login/registration activity

internal class SignOutConfirmClick(val alert: MyAccountSignOutClosure): Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        alert.editor.clear()
        alert.editor.commit()
        AdvanceApplication().saveApplication(alert.account.applicationContext)

        //clears any stored photos
        val photoDir = File(alert.account.applicationContext.filesDir, "AC_Cam")
        if(photoDir.length() > 0)
        {
            val photoFiles = photoDir.listFiles()
            for(file in photoFiles)
            {
                file.delete()
            }
        }

        alert.account.goToLogReg()
    }
}
