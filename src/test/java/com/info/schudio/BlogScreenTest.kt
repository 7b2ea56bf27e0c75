/*
 * Drives the home screen under Robolectric, with a local server process started once for the
 * class. Server answers come back on RestApi's background threads and are posted to the main
 * looper, which runs queued work here only when idled, so tests poll with waitFor. Several tests
 * skip the server by calling the fragment's NetworkResponse methods with JSON, passing a category
 * array under code 510 and a post array under 511.
 */
package com.info.schudio

import android.app.ProgressDialog
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.info.schudio.activity.HolderActivity
import com.info.schudio.activity.HomeActivity
import com.info.schudio.rest.NetworkResponse
import com.info.schudio.util.IWAUtil
import java.net.Socket
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The blog screen's jobs, against the stand-in server in stubs/. */
@RunWith(RobolectricTestRunner::class)
class BlogScreenTest {

    private lateinit var activity: HomeActivity

    private fun start() {
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    /**
     * Waits until the post list has rows, which needs a delivered server answer.
     */
    private fun startWithPosts() {
        start()
        waitFor { posts().isNotEmpty() }
    }

    /**
     * Checks up to 500 times with 20 ms pauses, about 10 s, testing before each pause, then fails.
     */
    private fun waitFor(condition: () -> Boolean) {
        for (i in 1..500) if (condition()) return else idle(20)
        throw AssertionError("timed out")
    }

    /**
     * The sleep lets RestApi's thread finish; idling then runs the callbacks it posted, where the
     * listener is called.
     */
    private fun idle(millis: Long) {
        Thread.sleep(millis)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun view(id: Int) = activity.findViewById<View>(id)
    private fun shown(id: Int) = view(id).visibility == View.VISIBLE
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    private fun list(id: Int) = view(id) as ListView
    /**
     * Reads rows through getItemAtPosition, whose toString is each model's title.
     */
    private fun titles(id: Int) = list(id).let { l -> (0 until l.count).map { l.getItemAtPosition(it).toString() } }
    private fun posts() = titles(R.id.blogLV)
    /**
     * Takes the first fragment as the NetworkResponse, so tests can hand it answers directly.
     */
    private fun fragment() = activity.supportFragmentManager.fragments[0] as NetworkResponse
    /**
     * Null when no alert has been shown yet.
     */
    private fun alert() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() }
    private fun swipe() = view(R.id.blogSwipeRefreshLayout) as SwipeRefreshLayout
    private fun connectivity() = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)

    /**
     * Setting isRefreshing alone does not call the refresh listener, so the private mListener is
     * read by reflection and called as a real pull would.
     */
    private fun pullDown() {
        swipe().isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe()) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun openingShowsTheCategoriesAndThePostsOfTheFirst() {
        startWithPosts()
        assertEquals("Blog", activity.title.toString())
        assertEquals(listOf("All posts", "News", "Events"), titles(R.id.categoryLV))
        assertEquals("All posts", text(R.id.tvCategory))
        assertEquals(listOf("New library", "Exams", "Sports day"), posts())
    }

    @Test
    fun aPickedCategoryIsRememberedAtTheNextStartUnlessPastTheList() {
        startWithPosts()
        // Picks the third category, Events, whose only post is Sports day.
        list(R.id.categoryLV).performItemClick(null, 2, 0)
        waitFor { posts() == listOf("Sports day") }
        // A new activity reads the saved index back.
        startWithPosts()
        assertEquals("Events", text(R.id.tvCategory))
        assertEquals(listOf("Sports day"), posts())
        // Index 7 lies past the three categories, so the next start falls back to the first.
        IWAUtil(activity).saveBlogCategoryIndex(7)
        startWithPosts()
        assertEquals("All posts", text(R.id.tvCategory))
    }

    @Test
    fun tappingTheHeaderOpensAndClosesTheChooser() {
        startWithPosts()
        // Reads which resource the arrow's drawable was made from.
        val icon = { shadowOf((view(R.id.iconIV) as ImageView).drawable).createdFromResId }
        view(R.id.select).performClick()
        assertEquals(listOf(true, R.drawable.up_icon), listOf(shown(R.id.category), icon()))
        view(R.id.select).performClick()
        assertEquals(listOf(false, R.drawable.down_icon), listOf(shown(R.id.category), icon()))
    }

    @Test
    fun pullingDownReloadsThePostsAndStopsTheSpinner() {
        startWithPosts()
        (list(R.id.blogLV).adapter as ArrayAdapter<*>).clear()
        pullDown()
        waitFor { !swipe().isRefreshing }
        assertEquals(3, posts().size)
    }

    @Test
    fun tappingAPostOpensItsArticle() {
        startWithPosts()
        list(R.id.blogLV).performItemClick(null, 0, 0)
        // Opening waits on a server answer, so the test polls for the started activity.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(HolderActivity::class.java.name, intent.component!!.className)
        // Builds the holder from the captured intent, as the system would.
        val holder = Robolectric.buildActivity(HolderActivity::class.java, intent).setup().get()
        assertEquals("New library", holder.title.toString())
        val article = holder.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertEquals("The library opens on Monday.", article.text.toString())
    }

    @Test
    fun withoutNetworkTheAlertShowsAndNothingIsRequested() {
        // With no active network, isNetworkAvailable is false.
        shadowOf(connectivity()).setActiveNetworkInfo(null)
        start()
        assertEquals("Please Check Your Internet Connection!", alert())
        // Gives any request time to complete; none should have gone out.
        idle(300)
        assertEquals(0, titles(R.id.categoryLV).size)
        pullDown()
        assertEquals(false, swipe().isRefreshing)
        // Feeds categories by hand; the pull that follows must still request nothing, leaving both
        // the spinner and the progress dialog off.
        fragment().onSuccess("""[{"id": "1", "title": "News"}, {"id": "2", "title": "Events"}]""", 510)
        pullDown()
        val progress = ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.isShowing }
        assertEquals(listOf(false, false), listOf(swipe().isRefreshing, progress))
    }

    @Test
    fun aServerErrorShowsTheServersText() {
        startWithPosts()
        // Puts a single post with id 999 in the list by hand.
        fragment().onSuccess("""[{"id": "999", "title": "Gone"}]""", 511)
        list(R.id.blogLV).performItemClick(null, 0, 0)
        // The server's non-2xx body reaches onError and is shown as the alert text.
        waitFor { alert() == "No such post" }
    }

    @Test
    fun noOrOneCategoryHidesTheChooserAndNoPostsShowTheEmptyText() {
        // Starting offline keeps the first requests from going out; the network is restored
        // afterwards so later steps can load.
        val connected = connectivity().activeNetworkInfo
        shadowOf(connectivity()).setActiveNetworkInfo(null)
        start()
        shadowOf(connectivity()).setActiveNetworkInfo(connected)
        // An empty category answer shows the no-content text and hides the header.
        fragment().onSuccess("[]", 510)
        assertEquals(listOf(true, false), listOf(shown(R.id.blogNoContent), shown(R.id.select)))
        // One category still hides the header, yet its posts load.
        fragment().onSuccess("""[{"id": "2", "title": "Events"}]""", 510)
        waitFor { posts() == listOf("Sports day") }
        assertEquals(listOf(false, false), listOf(shown(R.id.blogNoContent), shown(R.id.select)))
        // An empty post answer brings the no-content text back.
        fragment().onSuccess("[]", 511)
        assertEquals(true, shown(R.id.blogNoContent))
    }

    companion object {
        private lateinit var server: Process

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // inheritIO sends the server's output to the test log.
            server = ProcessBuilder("python3", "stubs/school_server.py").inheritIO().start()
            // Tries port 8302 up to 100 times, 100 ms apart, about 10 s, and stops at the first
            // connection that succeeds; no error is raised if none does.
            for (i in 1..100) if (runCatching { Socket("localhost", 8302).close() }.isFailure) Thread.sleep(100) else break
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.destroy()
    }
}
