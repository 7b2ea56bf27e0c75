/*
 * Category id and title; toString returns the title, which list rows show.
 */
package com.info.schudio.model_classes

/** A blog category; its title is what the chooser shows. */
class BlogcatModel(val id: String, val title: String) {
    override fun toString() = title
}
