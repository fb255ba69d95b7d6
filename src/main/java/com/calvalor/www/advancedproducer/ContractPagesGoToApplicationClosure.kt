/*
 * Gives an Anko alert an "Okay" button that sends the held pages home.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class ContractPagesGoToApplicationClosure(private val pages: contractPages): (AlertBuilder<DialogInterface>) -> Unit {
    override operator fun invoke(builder: AlertBuilder<DialogInterface>) {
        // goHome runs on tap, not while the alert is built.
        builder.positiveButton("Okay") { pages.goHome() }
    }
}
