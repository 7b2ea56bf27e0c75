package com.info.schudio.adapters

import android.content.Context
import android.widget.ArrayAdapter
import com.info.schudio.model_classes.NewsModel

/** The titles of the blog's posts. */
class NewsListAdapter(context: Context?, list: ArrayList<NewsModel>, val type: Int) :
    ArrayAdapter<NewsModel>(context!!, android.R.layout.simple_list_item_1, list)
