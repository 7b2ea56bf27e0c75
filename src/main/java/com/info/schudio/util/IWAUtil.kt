/*
 * Per-context helpers: the school id from the build config, the chosen category index in private
 * shared preferences, one reused progress dialog, an OK alert and a connectivity check.
 */
package com.info.schudio.util

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.net.ConnectivityManager
import com.info.schudio.BuildConfig
import com.info.schudio.model_classes.SelectedSchModel

/** The app's helpers: the school, the saved blog category, dialogs and the network state. */
class IWAUtil(private val context: Context?) {

    private val preferences = context!!.getSharedPreferences("iwa", Context.MODE_PRIVATE)
    private val categoryIndexKey = "blog_category_index"
    private var progressDialog: ProgressDialog? = null

    /**
     * False when there is no active network at all, not only when it is disconnected.
     */
    val isNetworkAvailable: Boolean
        get() = context!!.getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.isConnected == true

    fun getSchool() = SelectedSchModel(BuildConfig.SCHOOL_ID.toString())

    /**
     * Gives 0, the first category, until an index has been saved.
     */
    fun getBlogCategoryIndex() = preferences.getInt(categoryIndexKey, 0)

    fun saveBlogCategoryIndex(index: Int) = preferences.edit().putInt(categoryIndexKey, index).apply()

    fun showProgressDialog(message: String) {
        // Made on first use and reused, so hideProgressDialog dismisses the same dialog that was
        // shown.
        val dialog = progressDialog ?: ProgressDialog(context).also { progressDialog = it }
        dialog.setMessage(message)
        dialog.show()
    }

    fun hideProgressDialog() = progressDialog?.dismiss()

    fun showAlertMessage(message: String) {
        AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
}
