/*
 * Small checks shared by several screens: counting the digits of a typed phone number, and
 * whether the training section is still "coming soon".
 */
package com.calvalor.www.advancedproducer

import android.support.v7.app.AppCompatActivity
import android.util.Log

import org.json.JSONArray
import org.json.JSONObject

class CommonFunctions {

    /**
     * Number of digit characters, so the punctuation of a formatted phone number is not counted:
     * "(123) 456-7890" gives 10.
     */
    fun countDigits(s: String): Int {
        return s.count { it.isDigit() }
    }

    /**
     * True when the training menus offer no guide that is ready: every guide a menu item points
     * to is flagged comingSoon "true" or "True" in the training JSON (the same flag Menu reads).
     */
    fun isComingSoon(activity: AppCompatActivity): Boolean {
        try {
            val json = trainingJson().jsonObj(activity)
            val trainingMenus = json.get("trainingMenus") as JSONObject
            val menuList = trainingMenus.get("menuList") as JSONArray
            val trainingGuides = json.get("trainingGuides") as JSONArray

            for (i in 0..(menuList.length() - 1)) {
                val menuItems = (menuList.get(i) as JSONObject).get("menuItems") as JSONArray
                for (j in 0..(menuItems.length() - 1)) {
                    val item = menuItems.get(j) as JSONObject
                    val toGuide = item.get("toGuide") as String
                    if (toGuide == "true" || toGuide == "True") {
                        for (k in 0..(trainingGuides.length() - 1)) {
                            val guide = trainingGuides.get(k) as JSONObject
                            if (guide.get("name") == item.get("guideSubmenuName")) {
                                val trainingJSON = guide.get("trainingJson") as JSONObject
                                val comingSoonStr = trainingJSON.get("comingSoon") as String
                                if (comingSoonStr != "True" && comingSoonStr != "true") {
                                    return false
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.d("isComingSoon", "Could not read the training JSON: " + e.localizedMessage)
        }
        return true
    }
}
