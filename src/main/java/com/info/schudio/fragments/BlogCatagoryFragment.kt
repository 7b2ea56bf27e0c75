/*
 * Shows a school's blog categories, lets the user pick one, lists that category's posts and opens
 * a tapped post in HolderActivity. All three network calls are POST requests through RestApi, and
 * their results come back to one onSuccess/onError pair. Request code 510 loads categories, 511
 * loads posts and 512 loads a single article. The category response decides the layout: with two
 * or more, the chooser is shown; with one, it is skipped; with none, a no-content message is
 * shown. The chosen position is saved through IWAUtil and read back in onCreate, so a later visit
 * reopens the same category.
 */
package com.info.schudio.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.info.schudio.R
import com.info.schudio.activity.HolderActivity
import com.info.schudio.activity.HomeActivity
import com.info.schudio.adapters.BlogCatAdapter
import com.info.schudio.adapters.NewsListAdapter
import com.info.schudio.analytics.EventManager
import com.info.schudio.model_classes.BlogcatModel
import com.info.schudio.model_classes.NewsModel
import com.info.schudio.model_classes.SelectedSchModel
import com.info.schudio.parsers.Parser
import com.info.schudio.rest.NetworkResponse
import com.info.schudio.rest.RestApi
import com.info.schudio.util.IWAUtil

/**
 * Implements NetworkResponse so that each RestApi call started here reports back to onSuccess or
 * onError with the request code it was given.
 */
class BlogCatagoryFragment : Fragment(), NetworkResponse {

    internal var context: Context? = null
    internal lateinit var activity: HomeActivity
    internal lateinit var util: IWAUtil
    internal lateinit var list: ArrayList<BlogcatModel>
    internal lateinit var school: SelectedSchModel
    private val blogs = ArrayList<NewsModel>()
    var categoryLV: ListView? = null
    private var adapter: BlogCatAdapter? = null
    private var adapterList: NewsListAdapter? = null
    /**
     * Stays -1 until onCreate reads the saved index. It can point past the end of a newer, shorter
     * category list, so each reader clamps it to 0.
     */
    private var selectedIndex = -1
    var categoryCardView: CardView? = null
    var selectCategoryCardView: CardView? = null
    var blogNoContent: TextView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var tvCategory: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = getActivity()
        // The cast requires a HomeActivity host; the fragment later calls setHeaderTitle and
        // loadHomeFragment on it.
        activity = getActivity() as HomeActivity
        util = IWAUtil(context)
        school = util.getSchool()
        selectedIndex = util.getBlogCategoryIndex()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.blog_category, null)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        list = ArrayList()
        val blogLV = view.findViewById<ListView>(R.id.blogLV)
        selectCategoryCardView = view.findViewById(R.id.select)
        categoryLV = view.findViewById(R.id.categoryLV)
        categoryCardView = view.findViewById(R.id.category)
        tvCategory = view.findViewById(R.id.tvCategory)
        blogNoContent = view.findViewById(R.id.blogNoContent)
        swipeRefreshLayout = view.findViewById(R.id.blogSwipeRefreshLayout)
        swipeRefreshLayout?.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimaryDark))
        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Example: with a saved index of 4 and 3 categories, the refresh reloads category
                // 0. With no categories there is nothing to load, so only the spinner is stopped.
                val pos = if (selectedIndex < list.size) {
                    selectedIndex
                } else {
                    0
                }
                if (list.size > pos) getBlogList(list[pos].id) else swipeRefreshLayout?.isRefreshing = false
            }
        })
        // The adapter wraps the same blogs list that onBlogs refills in place, so a
        // notifyDataSetChanged call is enough to redraw it.
        adapterList = NewsListAdapter(context, blogs, 1)
        blogLV.adapter = adapterList
        blogLV.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                getBlogArticle(i)
            }
        }
        // The tag holds whether the category chooser is currently expanded
        selectCategoryCardView?.tag = false

        selectCategoryCardView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Reads back the Boolean stored in the tag by the line above or by
                // updateCategoryCardView.
                val expanded = view?.tag.toString().toBoolean()
                updateCategoryCardView(expanded)
            }
        })

        // The adapter holds the list that the 510 response fills, and initView has just reset that
        // list to empty for this view.
        adapter = BlogCatAdapter(requireContext(), list)
        categoryLV?.adapter = adapter
        categoryLV?.onItemClickListener = itemClickListener
        // Runs after both adapters and all views are bound, because its response may call
        // selectBlogCategory, which dereferences adapter and tvCategory with !!.
        getBlogCategory()
        activity.setHeaderTitle(getString(R.string.blog))
    }

    internal var itemClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(
            adapterView: AdapterView<*>?,
            view: View?,
            position: Int,
            l: Long)
        {
            selectBlogCategory(position)
        }
    }

    /**
     * Saves the index, shows the title, collapses the chooser, highlights the row and requests the
     * posts. The progress dialog opened here is closed by onBlogs or onError.
     */
    private fun selectBlogCategory(position: Int) {
        val id = list[position].id
        selectedIndex = position
        util.saveBlogCategoryIndex(selectedIndex)
        tvCategory!!.text = list[position].title
        requireView().findViewById<CardView>(R.id.category)?.visibility = View.GONE
        // Passing true means "was expanded", so the card is hidden and the tag becomes false.
        updateCategoryCardView(true)
        adapter!!.setSelectedIndex(position)
        adapter!!.notifyDataSetChanged()
        util.showProgressDialog("")
        getBlogList(id)
    }

    /**
     * With true, the category list is hidden, the down icon is shown and false is stored. With
     * false, the list is shown, the up icon is shown and true is stored. Each click therefore
     * flips the state.
     */
    private fun updateCategoryCardView(wasExpanded: Boolean) {
        if (wasExpanded) {
            categoryCardView?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iconIV).setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.down_icon))
        }
        else {
            categoryCardView?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iconIV).setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.up_icon))
        }
        selectCategoryCardView?.tag = !wasExpanded
    }

    private fun getBlogArticle(position: Int) {
        if (!util.isNetworkAvailable) {
            util.showAlertMessage("Please Check Your Internet Connection!")
            return
        }
        util.showProgressDialog("loading..")
        // The click position indexes blogs directly, because the post ListView's adapter is built
        // over this same list.
        val model = blogs[position]
        EventManager.getInstance().logEvent("BLOG_VIEW", model.title)
        val api = "blog_post/" + model.id
        // The response arrives in onSuccess as request code 512.
        RestApi(context, this, 512, "POST", api, "").execute()
    }

    private fun getBlogCategory() {
        if (!util.isNetworkAvailable) {
            util.showAlertMessage("Please Check Your Internet Connection!")
            return
        }

        val api = "blog_categories/" + school.id
        util.showProgressDialog("")
        RestApi(context, this, 510, "POST", api, "").execute()
    }

    override fun onSuccess(response: String, requestCode: Int) {
        when (requestCode) {
            510 -> {
                // The parsed categories are appended to the list that the category adapter already
                // displays.
                list.addAll(Parser.getBlogCategory(response))
                if (list.size == 0) {
                    categoryLV?.visibility = View.GONE
                    selectCategoryCardView?.visibility = View.GONE
                    blogNoContent?.visibility = View.VISIBLE
                    util.saveBlogCategoryIndex(0)
                    util.hideProgressDialog()
                }
                else if (list.size == 1) {
                    categoryLV?.visibility = View.GONE
                    selectCategoryCardView?.visibility = View.GONE
                    val id = list[0].id
                    getBlogList(id)
                    util.saveBlogCategoryIndex(0)
                }
                else {
                    categoryLV?.visibility = View.VISIBLE
                    selectCategoryCardView?.visibility = View.VISIBLE
                    // A saved index may point past a shorter category list
                    selectBlogCategory(if (selectedIndex < list.size) selectedIndex else 0)
                }
            }
            511 -> onBlogs(response)
            512 -> {
                util.hideProgressDialog()
                val articleIntent = Intent(context, HolderActivity::class.java)
                articleIntent.putExtra("fragment_type", "blog_view")
                // The extras carry the fragment type key and the parsed article for the new
                // activity.
                articleIntent.putExtra("blog_view", Parser.getArticle(response))
                startActivity(articleIntent)
                activity.overridePendingTransition(R.anim.slideright1, R.anim.slideleft1)
            }
        }
    }

    private fun getBlogList(id: String) {
        // Example: for school id "12/abc" the base is "12". A category id of "NA" then gives
        // "blog/12", while any other id gives "blog_category/12/<id>". An id with no slash is used
        // whole.
        val baseSchoolId = school.id.split("/")[0]
        val api = if (id == "NA") "blog/$baseSchoolId" else "blog_category/$baseSchoolId/$id"
        Log.v("ttt", api)

        if (!util.isNetworkAvailable) {
            // Being offline is routed through onError, so the progress dialog and the refresh
            // spinner are cleared just as for a failed request.
            onError("Please Check Your Internet Connection!", 511)
            return
        }
        RestApi(context, this, 511, "POST", api, "").execute()
    }

    /**
     * Every request code gets the same handling: the dialog and spinner are cleared and the
     * message is shown as an alert.
     */
    override fun onError(response: String, requestCode: Int) {
        util.hideProgressDialog()
        swipeRefreshLayout?.isRefreshing = false
        util.showAlertMessage(response)
    }

    /**
     * Replaces the current posts rather than appending to them. Empty results show the no-content
     * text and hide the list's content.
     */
    private fun onBlogs(response: String) {
        blogs.clear()
        blogs.addAll(Parser.getBlogs(response))
        adapterList!!.notifyDataSetChanged()

        if (blogs.size == 0) {
            blogNoContent!!.visibility = View.VISIBLE
        } else blogNoContent!!.visibility = View.GONE
        util.hideProgressDialog()

        // Covers both ways in: pull-to-refresh, which needs the spinner stopped, and a category
        // selection, which used the progress dialog instead.
        if (swipeRefreshLayout!!.isRefreshing) {
            swipeRefreshLayout?.isRefreshing = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 101 for request code 100 sends the user back to the home fragment; any
        // other result is ignored.
        if (requestCode == REQ_CODE && resultCode == 101) activity.loadHomeFragment()
    }

    companion object {
        private const val REQ_CODE = 100
        /**
         * Takes no arguments. All state comes from IWAUtil in onCreate and from the network.
         */
        fun create(): BlogCatagoryFragment {
            return BlogCatagoryFragment()
        }
    }
}
