/*
 * Post id, title and text; Serializable so it can travel in an intent extra.
 */
package com.info.schudio.model_classes

import java.io.Serializable

/** A blog post; its title is what the list shows. */
class NewsModel(val id: String, val title: String, val description: String) : Serializable {
    override fun toString() = title
}
