/*
 * Builds alert behaviour for ActivateEmailHandler: the "Okay" button and a cancelled dialog each
 * call goHome on the owner's screen, so dismissal in either form proceeds to home routing.
 */
package com.calvalor.www.advancedproducer

import org.jetbrains.anko.AlertBuilder

internal class ActivateEmailHandlerAlert3(private val owner: ActivateEmailHandler) : (AlertBuilder<*>) -> Unit {

    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton("Okay", { _ ->
                this.owner.screen.goHome()
            })
        builder.onCancelled { _ ->
            this.owner.screen.goHome()
        }
    }
}
