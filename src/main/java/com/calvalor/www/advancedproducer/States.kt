/*
 * Checks whether a ZIP code falls inside the numeric range listed for a US state abbreviation. A
 * JSON literal gives each state a name, a two-letter abbreviation and inclusive min and max ZIP
 * values. Each call to validStateAndZip parses that literal again, finds the first entry whose
 * abbreviation matches, and compares the ZIP as an integer against that entry's bounds. No state
 * is kept between calls, so any number of calls may be made in any order.
 */
package com.calvalor.www.advancedproducer

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

internal class States {

    /**
     * The min and max values are written without leading zeros, because the check compares
     * integers, so "06001" becomes 6001 before the comparison; the parser reads these small
     * numbers as Int, which the casts below rely on.
     */
    val statesStr = """{
        "states": [{
        "name": "Alabama",
        "abbreviation": "AL",
        "min": 35004,
        "max": 36925
    },
        {
            "name": "Alaska",
            "abbreviation": "AK",
            "min": 99501,
            "max": 99950
        },
        {
            "name": "Arizona",
            "abbreviation": "AZ",
            "min": 85001,
            "max": 86556
        },
        {
            "name": "Arkansas",
            "abbreviation": "AR",
            "min": 71601,
            "max": 75502
        },
        {
            "name": "California",
            "abbreviation": "CA",
            "min": 90001,
            "max": 96162
        },
        {
            "name": "Colorado",
            "abbreviation": "CO",
            "min": 80001,
            "max": 81658
        },
        {
            "name": "Connecticut",
            "abbreviation": "CT",
            "min": 6001,
            "max": 6928
        },
        {
            "name": "Delaware",
            "abbreviation": "DE",
            "min": 19701,
            "max": 19980
        },
        {
            "name": "District Of Columbia",
            "abbreviation": "DC",
            "min": 20001,
            "max": 20799
        },
        {
            "name": "Florida",
            "abbreviation": "FL",
            "min": 32004,
            "max": 34997
        },
        {
            "name": "Georgia",
            "abbreviation": "GA",
            "min": 30001,
            "max": 39901
        },
        {
            "name": "Hawaii",
            "abbreviation": "HI",
            "min": 96701,
            "max": 96898
        },
        {
            "name": "Idaho",
            "abbreviation": "ID",
            "min": 83201,
            "max": 83876
        },
        {
            "name": "Illinois",
            "abbreviation": "IL",
            "min": 60001,
            "max": 62999
        },
        {
            "name": "Indiana",
            "abbreviation": "IN",
            "min": 46001,
            "max": 47997
        },
        {
            "name": "Iowa",
            "abbreviation": "IA",
            "min": 50001,
            "max": 68120
        },
        {
            "name": "Kansas",
            "abbreviation": "KS",
            "min": 66002,
            "max": 67954
        },
        {
            "name": "Kentucky",
            "abbreviation": "KY",
            "min": 40003,
            "max": 42788
        },
        {
            "name": "Louisiana",
            "abbreviation": "LA",
            "min": 70001,
            "max": 71497
        },
        {
            "name": "Maine",
            "abbreviation": "ME",
            "min": 3901,
            "max": 4992
        },
        {
            "name": "Maryland",
            "abbreviation": "MD",
            "min": 20331,
            "max": 21930
        },
        {
            "name": "Massachusetts",
            "abbreviation": "MA",
            "min": 1001,
            "max": 5544
        },
        {
            "name": "Michigan",
            "abbreviation": "MI",
            "min": 48001,
            "max": 49971
        },
        {
            "name": "Minnesota",
            "abbreviation": "MN",
            "min": 55001,
            "max": 56763
        },
        {
            "name": "Mississippi",
            "abbreviation": "MS",
            "min": 38601,
            "max": 71233
        },
        {
            "name": "Missouri",
            "abbreviation": "MO",
            "min": 63001,
            "max": 65899
        },
        {
            "name": "Montana",
            "abbreviation": "MT",
            "min": 59001,
            "max": 59937
        },
        {
            "name": "Nebraska",
            "abbreviation": "NE",
            "min": 68001,
            "max": 69367
        },
        {
            "name": "Nevada",
            "abbreviation": "NV",
            "min": 88901,
            "max": 89883
        },
        {
            "name": "New Hampshire",
            "abbreviation": "NH",
            "min": 3031,
            "max": 3897
        },
        {
            "name": "New Jersey",
            "abbreviation": "NJ",
            "min": 7001,
            "max": 8989
        },
        {
            "name": "New Mexico",
            "abbreviation": "NM",
            "min": 87001,
            "max": 88441
        },
        {
            "name": "New York",
            "abbreviation": "NY",
            "min": 6390,
            "max": 14975
        },
        {
            "name": "North Carolina",
            "abbreviation": "NC",
            "min": 27006,
            "max": 28909
        },
        {
            "name": "North Dakota",
            "abbreviation": "ND",
            "min": 58001,
            "max": 58856
        },
        {
            "name": "Ohio",
            "abbreviation": "OH",
            "min": 43001,
            "max": 45999
        },
        {
            "name": "Oklahoma",
            "abbreviation": "OK",
            "min": 73001,
            "max": 74966
        },
        {
            "name": "Oregon",
            "abbreviation": "OR",
            "min": 97001,
            "max": 97920
        },
        {
            "name": "Pennsylvania",
            "abbreviation": "PA",
            "min": 15001,
            "max": 19640
        },
        {
            "name": "Rhode Island",
            "abbreviation": "RI",
            "min": 2801,
            "max": 2940
        },
        {
            "name": "South Carolina",
            "abbreviation": "SC",
            "min": 29001,
            "max": 29948
        },
        {
            "name": "South Dakota",
            "abbreviation": "SD",
            "min": 57001,
            "max": 57799
        },
        {
            "name": "Tennessee",
            "abbreviation": "TN",
            "min": 37010,
            "max": 38589
        },
        {
            "name": "Texas",
            "abbreviation": "TX",
            "min": 73301,
            "max": 88589
        },
        {
            "name": "Utah",
            "abbreviation": "UT",
            "min": 84001,
            "max": 84784
        },
        {
            "name": "Vermont",
            "abbreviation": "VT",
            "min": 5001,
            "max": 5907
        },
        {
            "name": "Virginia",
            "abbreviation": "VA",
            "min": 20040,
            "max": 24658
        },
        {
            "name": "Washington",
            "abbreviation": "WA",
            "min": 98001,
            "max": 99403
        },
        {
            "name": "West Virginia",
            "abbreviation": "WV",
            "min": 24701,
            "max": 26886
        },
        {
            "name": "Wisconsin",
            "abbreviation": "WI",
            "min": 53001,
            "max": 54990
        },
        {
            "name": "Wyoming",
            "abbreviation": "WY",
            "min": 82001,
            "max": 83128
        }
        ]
    }"""

    /**
     * Returns true only when the state is found and the ZIP lies within its inclusive range; an
     * unknown state gives false without the ZIP ever being parsed.
     */
    fun validStateAndZip(state: String, zipCode: String): Boolean {
        // Both flags start false, so an abbreviation that is never matched, or a ZIP outside the
        // range, returns false.
        var foundState = false
        var validZip = false

        // Parsing happens again on every call; the result is not cached.
        val statesJson = JSONObject(statesStr)
        // The cast assumes the "states" key holds an array, which the literal above guarantees.
        val stateArray = statesJson["states"] as JSONArray

        Log.d("start Zip Check", "3")
        // Steps through every index, since 0..length-1 includes the last entry.
        for (i in 0..(stateArray.length()-1)) {
            // Logs each abbreviation it checks, up to and including the match.
            Log.d("state", (stateArray[i] as JSONObject)["abbreviation"] as String)
            // The input is uppercased before the comparison, so "ma" matches "MA"; the stored
            // abbreviations are already uppercase.
            if ((stateArray[i] as JSONObject)["abbreviation"] == state.toUpperCase()) {
                Log.d("FOUND STATE!!!", (stateArray[i] as JSONObject)["abbreviation"] as String)
                foundState = true
                // These casts hold because the parser returns Int for whole numbers of this size.
                val minZip = (stateArray[i] as JSONObject)["min"] as Int
                val maxZip = (stateArray[i] as JSONObject)["max"] as Int

                // An empty or non-numeric ZIP, or ZIP+4 such as "02134-1234", reads as 0 and is out
                // of range. Example: state "ma" and ZIP "02134" give 2134, and 1001 <= 2134 <= 5544,
                // so validZip becomes true.
                if ((zipCode.toIntOrNull() ?: 0) in minZip..maxZip) {
                    validZip = true
                    Log.d("VALID ZIP!!!", zipCode)
                }
                // Stops at the first matching abbreviation, so only that entry's range is checked
                // even when the ZIP is out of range.
                break
            }
        }

        // Both flags are needed: if no abbreviation matched, the result is false whatever the ZIP.
        return foundState && validZip
    }
}
