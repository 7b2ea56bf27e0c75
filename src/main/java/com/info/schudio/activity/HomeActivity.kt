/*
 * Start screen holding the blog category fragment as its whole content; setHeaderTitle changes the
 * title bar.
 */
package com.info.schudio.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.info.schudio.fragments.BlogCatagoryFragment

/** The start: shows the blog under the action bar. */
class HomeActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and replacing it would drop its state.
        if (savedInstanceState == null) loadHomeFragment()
    }

    fun setHeaderTitle(title: String) {
        this.title = title
    }

    fun loadHomeFragment() {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, BlogCatagoryFragment.create()).commit()
    }
}
