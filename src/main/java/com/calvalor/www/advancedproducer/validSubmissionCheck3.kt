/*
 * Builds the confirmation dialog shown before a producer's account details are submitted; an
 * instance is passed as the builder block of an Anko alert. Choosing the confirm button packages
 * the profile and broker fields and waits for the package's completion handler. For an
 * update_account call it then sends the update request. The shared activityResult callback either
 * reloads the account screen, or reports the failure and then reloads it.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert
import org.jetbrains.anko.toast

class validSubmissionCheck3(private val account: my_account,
                            private val firstName: String,
                            private val lastName: String,
                            private val tempEmail: String,
                            private val homeAddress: String,
                            private val city: String,
                            private val state: String,
                            private val zipCode: String,
                            private val cellPhone: String,
                            private val licenseNum: String,
                            private val brokerage: String,
                            private val brokerName: String,
                            private val brokerEmail: String,
                            private val brokerPhone: String) : (AlertBuilder<*>) -> Unit {
    /**
     * Only adds the two buttons to the builder; building and showing the dialog is left to whoever
     * hands this object to alert.
     */
    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton("Looks Correct") {
            val basicCalls = BasicCalls()
            var updateResult = activityResult()

            // Result callback shared by the packaging and request steps. It switches to the
            // account activity's UI thread, so the toast, the dialog and recreate run on the main
            // thread whichever thread reports the result.
            updateResult.request = {result ->
                this@validSubmissionCheck3.account.runOnUiThread {
                    if (result) {
                        this@validSubmissionCheck3.account.recreate()
                    }
                    else {
                        val controls = Controls()
                        val dialog = this@validSubmissionCheck3.account.alert("Unable to update Account", "Error") {}.build()
                        this@validSubmissionCheck3.account.toast("Unable to update your account.  Please try again.")
                        // The dismissal is scheduled through timeDelay before the dialog is shown;
                        // the screen reloads once the dialog is gone, so its window doesn't leak.
                        controls.timeDelay(5) {
                            dialog.dismiss()
                            this@validSubmissionCheck3.account.recreate()
                        }
                        dialog.show()
                    }
                }
            }

            val dataPackage = basicCalls.makePackage(firstName,
                lastName,
                tempEmail,
                homeAddress,
                city,
                state,
                zipCode,
                cellPhone,
                licenseNum,
                brokerage,
                brokerName,
                brokerEmail,
                brokerPhone)

            // Registered before getData is called. A failed package goes straight to the failure
            // branch of updateResult.request. A successful one sends the update only when
            // ConstantState.callType is update_account; for any other call type nothing further
            // happens here.
            dataPackage.setCompletionHandler {
                if (it) {
                    if (ConstantState.callType  == "update_account") {
                        basicCalls.updateAccountRequest(dataPackage, updateResult, {


                        })
                    }
                }
                else {
                    updateResult.request(false)
                }
            }
            dataPackage.getData(this@validSubmissionCheck3.account, updateResult, {



            })
        }
        // The empty handler means Edit just closes the dialog and submits nothing.
        builder.negativeButton("Edit") {
            //no action needed
        }
    }
}
