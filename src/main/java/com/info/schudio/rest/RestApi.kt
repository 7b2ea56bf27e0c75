/*
 * Sends one HTTP request to base_url plus api on a new thread and hands the response text to the
 * listener on the main thread, tagged with requestCode so one listener can tell answers apart.
 */
package com.info.schudio.rest

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.info.schudio.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Sends a request to the school's server off the main thread; the listener hears on the main thread. */
class RestApi(
    private val context: Context?, private val listener: NetworkResponse, private val requestCode: Int,
    private val method: String, private val api: String, private val body: String
) {

    fun execute() {
        // A null context throws here, before any thread starts.
        val url = URL(context!!.getString(R.string.base_url) + api)
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            try {
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = method
                if (body.isNotEmpty()) connection.apply { doOutput = true }.outputStream.use { it.write(body.toByteArray()) }
                // Status 200 to 299 goes to onSuccess; anything else, such as 404, goes to onError
                // with the error body.
                val ok = connection.responseCode in 200..299
                val stream = if (ok) connection.inputStream else connection.errorStream
                val text = stream?.bufferedReader()?.use { it.readText() } ?: connection.responseMessage
                mainHandler.post { if (ok) listener.onSuccess(text, requestCode) else listener.onError(text, requestCode) }
            } catch (e: IOException) {
                // A failed connection reaches onError as the exception's text.
                mainHandler.post { listener.onError(e.toString(), requestCode) }
            }
        }.start()
    }
}
