/*
 * Alert setup for ActivateEmailHandler in which pressing "Okay" or cancelling the dialog both lead
 * to the owner screen's goHome, so the user always continues to home routing.
 */
package com.calvalor.www.advancedproducer

import org.jetbrains.anko.AlertBuilder

internal class ActivateEmailHandlerAlert2(private val owner: ActivateEmailHandler) : (AlertBuilder<*>) -> Unit {

    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton("Okay", { _ ->
                this.owner.screen.goHome()
            })
        builder.onCancelled { _ ->
            this.owner.screen.goHome()
        }
    }
}
