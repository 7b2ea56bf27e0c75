/*
 * Lists blog categories as plain text rows, using each model's toString, and bolds the one row
 * whose position matches the index given to setSelectedIndex.
 */
package com.info.schudio.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.info.schudio.model_classes.BlogcatModel

/** The blog's categories in the chooser, the selected one in bold. */
class BlogCatAdapter(context: Context, list: ArrayList<BlogcatModel>) :
    ArrayAdapter<BlogcatModel>(context, android.R.layout.simple_list_item_1, list) {

    /**
     * -1 matches no position, so no row is bold until an index is set.
     */
    private var selectedIndex = -1

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        view.setTypeface(null, if (position == selectedIndex) Typeface.BOLD else Typeface.NORMAL)
        return view
    }
}
