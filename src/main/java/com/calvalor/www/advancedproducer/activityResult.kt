/*
 * Carries the callback that receives the outcome of an account update: true when the server
 * saved it, false when packaging or the request failed.
 */
package com.calvalor.www.advancedproducer

class activityResult {
    var request: (Boolean) -> Unit = {}
}
