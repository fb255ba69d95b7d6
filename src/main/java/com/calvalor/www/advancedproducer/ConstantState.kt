/*
 * App-wide state shared between the account update steps. callType names the server call the
 * current data package is for; BasicCalls.makePackage sets it to "update_account".
 */
package com.calvalor.www.advancedproducer

object ConstantState {
    var callType = ""
}
