/*
 * Holds one guide's display fields plus its training JSON, and supports Java serialization through
 * a private writeObject/readObject pair that must read in the order it writes.
 */
package com.calvalor.www.advancedproducer

import org.json.JSONObject
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class Guide : Serializable {
    var guideName: String = ""
    var title: String = ""
    var thumbnailUrl: String = ""
    var videoUrl: String = ""
    var time: String = ""
    var comingSoon: Boolean = false
    // JSONObject is not Serializable, so the guide's JSON is written and read as its text
    @Transient var trainingJSON: JSONObject? = null

    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        out.writeObject(trainingJSON?.toString())
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        // A null text reads back as a null trainingJSON.
        trainingJSON = (input.readObject() as String?)?.let { JSONObject(it) }
    }
}
