/*
 * Turns server JSON text into models: arrays into category or post lists, one object into an
 * article.
 */
package com.info.schudio.parsers

import com.info.schudio.model_classes.BlogcatModel
import com.info.schudio.model_classes.NewsModel
import org.json.JSONArray
import org.json.JSONObject

/** Reads the school server's JSON answers. */
object Parser {

    fun getBlogCategory(response: String) =
        JSONArray(response).map { BlogcatModel(it.getString("id"), it.getString("title")) }

    fun getBlogs(response: String) = JSONArray(response).map(::toNews)

    fun getArticle(response: String) = toNews(JSONObject(response))

    /**
     * A missing description becomes an empty string through optString, while a missing id or title
     * throws JSONException.
     */
    private fun toNews(json: JSONObject) =
        NewsModel(json.getString("id"), json.getString("title"), json.optString("description"))

    private fun <T> JSONArray.map(transform: (JSONObject) -> T) =
        (0 until length()).map { transform(getJSONObject(it)) }
}
