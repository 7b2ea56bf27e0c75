/*
 * Shows one blog article: for fragment_type "blog_view" it reads the NewsModel sent in the extra
 * of the same name, puts its title in the title bar and its description as the whole content.
 */
package com.info.schudio.activity

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.info.schudio.model_classes.NewsModel

/** Shows what the intent's fragment_type names: "blog_view" is one blog article. */
class HolderActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getStringExtra("fragment_type") == "blog_view") {
            val article = intent.getSerializableExtra("blog_view") as NewsModel
            title = article.title
            setContentView(TextView(this).apply { text = article.description })
        }
    }
}
