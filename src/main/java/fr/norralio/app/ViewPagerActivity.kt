/*
 * Shows a swipeable set of posts, one PostFragment per post id passed in the launching Intent,
 * starting at a given page. newInstance packs the ids and start page into extras that onCreate
 * reads back to build the pager adapter. Whenever the page changes the options menu is rebuilt.
 * The share item's provider then gets an ACTION_SEND intent for the post on the current page,
 * loaded through PostsManager.
 */
package fr.norralio.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.MenuItemCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.ShareActionProvider
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import fr.norralio.app.database.DbPost
import fr.norralio.app.fragments.PostFragment
import fr.norralio.app.managers.PostsManager
import fr.obderia.library.utils.manager.get.M

class ViewPagerActivity : AppCompatActivity() {

    private val postManager: PostsManager by lazy {
        M.get(this, PostsManager::class.java)
    }

    private lateinit var pagerAdapter: ScreenSlidePagerAdapter

    /**
     * Reads the Intent on every access; it expects the int array put there by newInstance.
     */
    private val extraIds: List<Int>
        get() {
            val arrayExtra = this.intent.getIntArrayExtra(LIST_ID_EXTRA)
            return arrayExtra.toList()
        }

    /**
     * Defaults to the first page when the extra is absent.
     */
    private val extraCurrentPage: Int
        get() = this.intent.getIntExtra(CURRENT_PAGE_EXTRA, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_viewpager)
        setSupportActionBar(findViewById(R.id._postToolbar))

        if (supportActionBar != null) supportActionBar!!.setDisplayShowTitleEnabled(false)
        if (supportActionBar != null) supportActionBar!!.setDisplayShowHomeEnabled(true)
        if (supportActionBar != null) supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val ids = extraIds
        pagerAdapter = ScreenSlidePagerAdapter(ids, supportFragmentManager)
        findViewById<ViewPager>(R.id.postsViewPager).adapter = pagerAdapter
        // Set after the adapter is attached, since the position indexes the adapter's id list.
        findViewById<ViewPager>(R.id.postsViewPager).currentItem = extraCurrentPage
        // The menu is rebuilt on each page change so the share intent follows the page shown.
        findViewById<ViewPager>(R.id.postsViewPager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = invalidateOptionsMenu()
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_post, menu)
        // The share intent is built from the page showing when the menu is (re)created.
        menu.findItem(R.id.share).also { setShareIntent(it) }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The log lines here reuse PostActivity's tag.
        Log.d(PostActivity.TAG, "options selected")
        when(id) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.share -> {
                Log.d(PostActivity.TAG, "btn share")
                // Consumed here with only a log line.
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun setShareIntent(item: MenuItem) {
        // The cast requires the menu resource to declare a ShareActionProvider on the share item.
        var shareActionProvider: ShareActionProvider? = MenuItemCompat.getActionProvider(item) as ShareActionProvider
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.addFlags(getFlag())
        val itemPosition = findViewById<ViewPager>(R.id.postsViewPager).currentItem
        // The pager position maps straight to a post id: with pages [12, 40, 7] and current item
        // 1, post 40 is looked up.
        val postId = pagerAdapter.pages.get(itemPosition)
        val post: DbPost? = postManager.selectPost(postId)
        val url: String?
        if (TextUtils.isEmpty(post?.short_url)) {
            url = post?.link
        } else {
            url = post?.short_url
        }
        Log.d(PostActivity.TAG, "short url " +  post?.short_url + "\n" + "sharing " + url)
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, post?.title)
        intent.putExtra(android.content.Intent.EXTRA_TEXT, url)
        shareActionProvider?.setShareIntent(intent)
    }

    @SuppressLint("InlinedApi")
    private fun getFlag(): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        } else {
            return Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
        }
    }

    companion object {

        private val LIST_ID_EXTRA = "list_id_extra"
        private val CURRENT_PAGE_EXTRA = "current_page_extra"

        /**
         * The id list is stored as an IntArray extra; currentPage is a zero-based pager position.
         */
        fun newInstance(context: Context, list: List<Int>, currentPage: Int = 0): Intent {
            return Intent(context, ViewPagerActivity::class.java)
                    .putExtra(LIST_ID_EXTRA, list.toIntArray())
                    .putExtra(CURRENT_PAGE_EXTRA, currentPage)
        }
    }

    /**
     * FragmentStatePagerAdapter asks getItem for a new PostFragment whenever a position needs one,
     * so each page is rebuilt from its post id alone.
     */
    private class ScreenSlidePagerAdapter(var pages: List<Int>, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return PostFragment.newInstance(pages.get(position))
        }

        override fun getCount(): Int {
            return pages.size
        }
    }
}
