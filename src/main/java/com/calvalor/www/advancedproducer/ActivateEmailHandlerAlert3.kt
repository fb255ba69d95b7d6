/*
 * Builds alert behaviour for ActivateEmailHandler: the "Okay" button and a cancelled dialog each
 * call goHome on the owner's screen, so dismissal in either form proceeds to home routing.
 */
package com.calvalor.www.advancedproducer

import org.jetbrains.anko.AlertBuilder

internal class ActivateEmailHandlerAlert3(owner: ActivateEmailHandler) : (AlertBuilder<*>) -> Unit {

    private val __outerInstance: ActivateEmailHandler = owner

    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton("Okay", { _ ->
                this.__outerInstance.screen.goHome()
            })
        builder.onCancelled { _ ->
            this.__outerInstance.screen.goHome()
        }
    }
}
