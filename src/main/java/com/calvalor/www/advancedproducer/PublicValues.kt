/*
 * Holds the preference-file key string, read through a PublicValues instance.
 */
package com.calvalor.www.advancedproducer

internal class PublicValues {

    @JvmField val preferenceKey = "com.calvalor.www.PREFERENCE_FILE_KEY"
    fun getPreferenceKey() = preferenceKey
}
