/*
 * Holds only the id of the selected school.
 */
package com.info.schudio.model_classes

class SelectedSchModel(val id: String)
