package com.calvalor.www.advancedproducer

import org.json.JSONObject
import java.io.Serializable

/**
 * Holds one training guide entry and is Serializable so it can be passed whole between screens.
 */
class Guide : Serializable {
    var guideName: String = ""
    var title: String = ""
    var thumbnailUrl: String = ""
    var videoUrl: String = ""
    var time: String = ""
    var comingSoon: Boolean = false
    var trainingJSON: JSONObject? = null
}
