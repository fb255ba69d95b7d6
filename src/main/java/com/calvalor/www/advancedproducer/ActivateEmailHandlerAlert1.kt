/*
 * Configures an alert so that both its "Okay" button and cancelling the dialog call goHome on the
 * owning ActivateEmailHandler's screen, so either way of dismissing continues to home routing.
 */
package com.calvalor.www.advancedproducer

import org.jetbrains.anko.AlertBuilder

internal class ActivateEmailHandlerAlert1(private val owner: ActivateEmailHandler) : (AlertBuilder<*>) -> Unit {

    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton("Okay", { _ ->
                this.owner.screen.goHome()
            })
        builder.onCancelled { _ ->
            this.owner.screen.goHome()
        }
    }
}
