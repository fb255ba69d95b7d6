/*
 * Alert setup for ActivateEmailHandler in which pressing "Okay" or cancelling the dialog both lead
 * to the owner screen's goHome, so the user always continues to home routing.
 */
package com.calvalor.www.advancedproducer

import org.jetbrains.anko.AlertBuilder

internal class ActivateEmailHandlerAlert2(owner: ActivateEmailHandler) : (AlertBuilder<*>) -> Unit {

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
