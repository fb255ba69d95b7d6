/*
 * Sends requests to the app's server and hands each reply, parsed as JSON, to a callback on the UI
 * thread. get_from_server issues a plain request, while post_to_server checks connectivity and
 * then streams a multipart body: the fields from createBodyWithBoundary, any image files, then a
 * closing boundary. Both do their network work in an Anko doAsync block. When the reply is not
 * JSON or I/O fails, they pass an object whose msg is "server error".
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.net.ConnectivityManager
import android.support.v7.app.AppCompatActivity
import android.util.Log
import com.google.android.youtube.player.YouTubeBaseActivity
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.MalformedURLException
import java.net.URL
import java.net.URLConnection

// HTTPRequest class to send get and post requests and read the responses from the app's server.

class HTTPRequest {

    lateinit var connection: URLConnection
    var progress: Int = 0
    /**
     * Every request path is this base, then "/", then the caller's extension.
     */
    val ac_url = System.getProperty("ac_url", "https://app-backend.example") // URL for the server
    val charset = "UTF-8"

    // Create the string containing all the multipart form fields
    fun createBodyWithBoundary(params: Map<String, String>, boundary: String) : String {

        // Each field adds a newline, "--" plus the boundary, a Content-Disposition line naming the
        // key, a blank line and the value, so {"a":"1"} with boundary B gives
        // "\n--B\nContent-Disposition: form-data; name=\"a\"\n\n1". No closing boundary is added
        // here, and an empty map gives an empty string.
        var httpBody = ""

        for (key in params.keys) {
            val value = params[key] as String
            httpBody = httpBody + "\n" + "--" + boundary + "\n"
            httpBody = httpBody + "Content-Disposition: form-data; name=\"" + key + "\"\n\n"
            httpBody = httpBody + value
        }

        Log.d("httpBody",httpBody)
        return httpBody
    }

    // get method to request information from the server.
    fun get_from_server(url_ext: String, authKey: String?, completionHandler: (JSONObject) -> Unit) {

        // The URL is built on the caller's thread, so a malformed address throws there rather than
        // inside doAsync.
        val url = URL(ac_url + "/" + url_ext)
        val connection = url.openConnection()

        // A null or empty key sends no auth header; otherwise the key goes in a Location header
        // after "Locale ".
        if (authKey != null && authKey != "") {
            connection.setRequestProperty("Location", "Locale " + authKey)
        }

        // From here the work runs on a background thread, and the handler is only reached through
        // uiThread.
        doAsync {
            try {
                connection.setRequestProperty("Accept-Charset", charset);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=$charset");
                Log.d("URL",ac_url + "/" + url_ext)
                // Malformed JSON or an IO failure reaches the caller as msg "server error", as in
                // post_to_server.
                val responseInput = connection.getInputStream()
                // Reads the whole reply as UTF-8 text; use closes the reader when done.
                var response = InputStreamReader(responseInput, Charsets.UTF_8).buffered().use { it.readText() }
                Log.d("response",response)

                try {
                    // Only a top-level JSON object parses here; an array or plain text falls to
                    // the catch below.
                    val responseJSON = JSONObject(response)
                    uiThread {
                        completionHandler(responseJSON)
                    }
                }catch (ex: JSONException) {
                    Log.e("My App", "Could not parse malformed JSON: \"$response\"")
                    uiThread { completionHandler(JSONObject("{'msg':'server error'}")) }
                }

            } catch (ex: MalformedURLException) {
                Log.d("malformedURL", "message: Malformed URL Exception - ${ex.message}")
            } catch (ex: IOException) {
                Log.d("IOException", "message: IO Exception - ${ex.message}")
                uiThread { completionHandler(JSONObject("{'msg':'server error'}")) }
            }
        }
    }

    // function for posting images and messages.
    fun post_to_server(activity: AppCompatActivity?, msg: Map<String, String>, authKey: String?, url_ext: String, image_files: List<File>? = null, youtubeActivity: YouTubeBaseActivity? = null, completionHandler: (JSONObject) -> Unit) {

        // Check network connection
        var cm: ConnectivityManager? = null
        // Connectivity is checked only when one of the two activities is given; with neither, cm
        // stays null and the post goes ahead.
        if (activity != null) {
            cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        } else if (youtubeActivity != null) {
            cm = youtubeActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
        // With no active network the handler runs at once on the calling thread and nothing is
        // sent.
        if (cm != null && cm!!.activeNetworkInfo == null) {
            completionHandler(JSONObject("{'msg':'You are not connected to the internet.\n\nPlease check your connection and try again.'}"))
        }else {
            // Create the HTTP POST request
            val url = URL(ac_url + "/" + url_ext + "/")
            // Each post keeps its own connection, so overlapping posts on one HTTPRequest don't mix.
            val connection = url.openConnection()
            // This fixed boundary separates every part, the image parts and the closing line
            // included.
            val boundary = "Yj346sefjJLIfnseip4n209e298"
            var message = createBodyWithBoundary(msg, boundary)
            if (authKey != null && authKey != "") {
                connection.setRequestProperty("Location", "Locale " + authKey)
            }

            doAsync {
                try {
                    // Output must be enabled before getOutputStream is called, which makes the
                    // connection send a request body.
                    connection.setDoOutput(true)
                    connection.setRequestProperty("Accept-Charset", charset);
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    val output = connection.getOutputStream()
                    output.write((message).toByteArray())

                    Log.d("open","output")

                    if (image_files != null) {
                        for (image_file in image_files){
                            // The part name comes from the file name, tested in the order dl,
                            // check, mls, contract, and the first match wins; a name matching none
                            // keeps "contract".
                            var var_name = "contract"
                            val ext = "png"

                            if (image_file.name.contains("dl")){
                                var_name = "driversLicense"
                            }else if(image_file.name.contains("check")){
                                var_name = "voidedCheck"
                            }else if(image_file.name.contains("mls")){
                                var_name = "mlsProduction"
                            }else if(image_file.name.contains("contract")){
                                // For example contract_3.jpg gives the part name contractPage_3;
                                // only a ".jpg" suffix is stripped.
                                val page_num = image_file.name.replace(".jpg","").replace("contract_","")
                                var_name = "contractPage_" + page_num
                            }
                            var imgString = ""
                            imgString  += "\n--" + boundary + "\n"
                            imgString += "Content-Disposition: form-data; name=\"" + var_name + "\"; filename=\"" + ("newImage.$ext") + "\"\n"
                            imgString += "Content-Type: image/" + ext + "\n"
                            imgString += "Content-Transfer-Encoding: BASE64" + "\n\n"
                            output.write((imgString).toByteArray())
                            output.write(image_file.readBytes())
                        }
                    }

                    // The trailing "--" marks that no more parts follow.
                    val endBoundary = "\n--" + boundary + "--\n"
                    output.write((endBoundary).toByteArray())

                    // Reading the input stream completes the request and waits for the server's
                    // reply.
                    val responseInput = connection.getInputStream()
                    Log.d("open","response input")
                    var response = InputStreamReader(responseInput, Charsets.UTF_8).buffered().use { it.readText() }
                    output.close()
                    responseInput.close()
                    Log.d("close","close output and response input")
                    try {
                        val responseJSON = JSONObject(response)
                        uiThread {
                            completionHandler(responseJSON)
                        }
                    }catch (ex: JSONException) {
                        Log.e("My App", "Could not parse malformed JSON: \"$response\"")
                        uiThread { completionHandler(JSONObject("{'msg':'server error'}")) }
                    }

                } catch (ex: MalformedURLException) {
                    Log.d("malformedURL", "message: Malformed URL Exception - ${ex.message}")
                } catch (ex: IOException) {
                    // Any I/O failure, including one while writing image files, reports "server
                    // error" on the UI thread.
                    uiThread {
                        completionHandler(JSONObject("{'msg':'server error'}"))
                    }
                    Log.d("IOException", "message: IO Exception - ${ex.message}")
                }
            }
        }
    }
}
