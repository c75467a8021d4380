/*
 * Searches posts from a text field: each edit restarts a 700 ms delay, and only then does the text
 * go to PostsManager.searchPosts. Results come back through an observer that is attached to the
 * manager's stateObservable in onResume and removed in onPause. The observer refills mPosts, the
 * list the post adapter shows, with an empty WsPost after every four posts, and switches the tag
 * suggestion list on or off. Suggested tags come from menu items or option settings, depending on
 * the flavor, and tapping one fills the field, which starts the delayed search. On each resume
 * without a network, a dialog that cannot be cancelled offers to close the screen or open network
 * settings.
 */
package fr.norralio.app

import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import fr.norralio.app.adapters.PostStandardAdapter
import fr.norralio.app.api.Result
import fr.norralio.app.data.WsPost
import fr.norralio.app.database.DbTag
import fr.norralio.app.managers.MenuManager
import fr.norralio.app.managers.OptionsWpManager
import fr.norralio.app.managers.PostsManager
import fr.norralio.app.managers.TagsManager
import fr.norralio.app.utils.AnalyticsPageDescriptor
import fr.norralio.app.utils.NorraLioUtils
import fr.norralio.app.views.TagSearchItemView
import fr.obderia.kotlin.lib.kobservation.observer
import fr.obderia.library.utils.core.helpers.ResourceHelper
import fr.obderia.library.utils.manager.get.M
import fr.obderia.library.utils.recycler.SimpleHolder
import fr.obderia.library.utils.recycler.ViewCreator
import fr.obderia.library.utils.recycler.impl.ClickableRecyclerViewAdapter

import kotlinx.android.synthetic.main.activity_search_post.*

class SearchPostActivity : ParentActivity() {
    companion object {
        val TAG = "SearchPostActivity"

        /**
         * Builds an explicit intent with no extras.
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, SearchPostActivity::class.java)

            return intent
        }
    }

    // Holds the last connection dialog so that onResume can dismiss it before checking the network
    // again.
    private var mAlertDialog: AlertDialog? = null

    private var mTagsAdapter: ClickableRecyclerViewAdapter<TagSearchItemView, SimpleHolder<*>, DbTag>? = null
    private val mPostsManager by lazy {
        M.get<PostsManager>(this, PostsManager::class.java)
    }
    // The adapter reads mPosts directly, so the observer changes that same list in place and calls
    // notifyDataSetChanged; putting a new list in its place would leave the adapter showing the
    // old one.
    private val mPostAdapter by lazy {
        PostStandardAdapter(this, mPosts)
    }
    private var mHandler: Handler = Handler()

    val mPosts: MutableList<WsPost> = mutableListOf()

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_post)
        setSupportActionBar(_toolbar as Toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        _postsRv.layoutManager = LinearLayoutManager(this@SearchPostActivity)
        _postsRv.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@SearchPostActivity)
                        .color(ResourceHelper.getColor(this@SearchPostActivity, R.color.divider))
                        .sizeResId(R.dimen.divider_size)
                        .build())
        _postsRv.adapter = mPostAdapter

        _tagsRv.layoutManager = LinearLayoutManager(this@SearchPostActivity)
        _tagsRv.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@SearchPostActivity)
                        .color(ResourceHelper.getColor(this@SearchPostActivity, R.color.background_my_one_params))
                        .sizeResId(R.dimen.divider_size)
                        .build())


        // The tagsPop getter runs its queries here, once per onCreate, so the suggestions are
        // fixed for the life of this activity.
        mTagsAdapter = ClickableRecyclerViewAdapter(this@SearchPostActivity, TagSearchItemView::class.java, SimpleHolder::class.java,
                tagsPop)
        mTagsAdapter?.setViewCreator(object : ViewCreator<TagSearchItemView> {
            override fun createView(context: Context?, parent: ViewGroup?, viewType: Int): TagSearchItemView {
                val view = TagSearchItemView(this@SearchPostActivity)
                view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)

                return view
            }
        })
        mTagsAdapter?.setOnItemClickListener(object : ClickableRecyclerViewAdapter.OnItemClickListener<DbTag> {
            override fun onClick(view: View?, holder: SimpleHolder<View>?, item: DbTag?) {
                // setText triggers mTextWatcher, so tapping a tag also schedules a search for that
                // tag's name 700 ms later.
                _tagEdit.setText(item!!.name)
                NorraLioUtils.hideKeyboard(this@SearchPostActivity)
            }
        })
        _tagsRv.adapter = mTagsAdapter

        _tagEdit.addTextChangedListener(mTextWatcher)
        _tagEdit.requestFocus()
    }

    // A non-empty term starts the search and shows the spinner, which only the observer hides
    // again. An empty term leaves mPosts as it is and just redraws the adapter.
    private fun searchTags(name: String) {
        if (!TextUtils.isEmpty(name)) {
            Log.d(TAG, "searchTags: $name")
            mPostsManager.searchPosts(name)
            setVisibilityProgress(View.VISIBLE)
        } else {
            mPostAdapter.notifyDataSetChanged()
        }
    }

    // Each read of this property runs selectTags and a TagsManager query again.
    private val tagsPop: List<DbTag>
        get() {
            val tagsId = selectTags()
            val dbTagList = M.get<TagsManager>(this, TagsManager::class.java).selectTags(tagsId)

            return dbTagList
        }

    private fun selectTags(): MutableList<Int> {
        var tagsId: MutableList<Int>

        // The "norralio" flavor suggests the left menu item ids. Other flavors use the option tags,
        // or none when settings are null.
        if (BuildConfig.FLAVOR_solution == "norralio") {
            val dbLeftMenuItems = M.get<MenuManager>(this, MenuManager::class.java)
                    .selectLeftTagsMenu()

            tagsId = dbLeftMenuItems.map { it.id }.toMutableList()
        } else {
            val options = M.get<OptionsWpManager>(this, OptionsWpManager::class.java).getSettings()
            tagsId = if (options != null) options.tags else mutableListOf()
        }

        return tagsId
    }

    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        }

        // Every edit cancels the pending search and schedules a new one, so typing "abc" quickly
        // gives one search, for "abc", 700 ms after the last key. Clearing the field shows the
        // suggestions again, and the delayed call then runs with an empty term.
        override fun afterTextChanged(editable: Editable) {
            // Debounce: only search once typing has paused
            mHandler.removeCallbacks(mRunnable)
            mHandler.postDelayed(mRunnable, 700)


            if (TextUtils.isEmpty(editable.toString())) {
                _tagsRv.visibility = View.VISIBLE
            }
        }
    }

    // Reads the field when it runs, not when it was scheduled, so it always searches the latest
    // text.
    private val mRunnable = Runnable { searchTags(_tagEdit.getText().toString()) }

    // runOnUiThread keeps the view updates on the main thread whatever thread the manager notifies
    // on. Results that arrive while paused are not seen, because the observer is attached only
    // between onResume and onPause.
    private val onPostManagerUpdated = observer<Result> { _, state ->
        runOnUiThread {
            setVisibilityProgress(View.GONE)

            // When the result is not a success, only the spinner is hidden, and the old list and
            // tag visibility stay as they were.
            if (state.success) {
                if (mPosts.isNotEmpty()) {
                    mPosts.clear()
                }
                if (mPostsManager.searchPosts.isNotEmpty()) {
                    // An empty post is inserted as an ad slot after every four posts
                    var index = 0
                    // index counts the entries added to mPosts, and indexAd is the index just
                    // after the last slot. With 10 posts: p1 to p4 go at 0 to 3, then a slot at 4
                    // (index and indexAd become 5), p5 to p8 at 5 to 8, a slot at 9, then p9 and
                    // p10. A slot is only added before a following post, so exactly four posts
                    // give no slot at the end.
                    var indexAd = 0
                    for (post in mPostsManager.searchPosts) {
                        if (index == indexAd + 4) {
                            Log.d(TAG, "onPostsPulled: pub $index")
                            mPosts.add(WsPost())
                            index++
                            indexAd = index
                        }

                        mPosts.add(post)
                        index++
                    }

                    // Suggestions are hidden when there are results and shown when the search
                    // found nothing.
                    _tagsRv.visibility = View.GONE
                } else {
                    _tagsRv.visibility = View.VISIBLE
                }

                mPostAdapter.notifyDataSetChanged()
            }
        }
    }

    internal fun setVisibilityProgress(visibility: Int) {
        _searchProgressBar.visibility = visibility
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow in the toolbar acts like the back button.
            android.R.id.home -> {
                onBackPressed()

                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Attached on each resume and removed in onPause, so it is never attached twice.
        mPostsManager.stateObservable += onPostManagerUpdated

        // finish() does not return early, so the dialog and analytics steps below still run in
        // this call.
        if (isBackFromBackground()) {
            finish()
        }

        // Dismisses a dialog left from an earlier resume, such as after coming back from settings,
        // so dialogs do not stack and the network is checked again.
        if (mAlertDialog != null && mAlertDialog!!.isShowing) {
            mAlertDialog!!.dismiss()
        }
        val isNetworkAvailable = NorraLioUtils.isNetworkAvailable(this)
        if (!isNetworkAvailable) {
            showConnectionDialog()
        }

        // Sends the screen name on every resume, not only on first display.
        setPageDescriptor()
    }

    override fun onPause() {
        super.onPause()

        mPostsManager.stateObservable -= onPostManagerUpdated
    }

    private fun setPageDescriptor() {
        val descriptor = AnalyticsPageDescriptor.POST_SEARCH

        NorraLioUtils.sendScreenName(this, descriptor)
    }

    private fun showConnectionDialog() {
        val builder = AlertDialog.Builder(this)

        // Back and taps outside the dialog cannot close it, so the user must choose Close, which
        // finishes the screen, or Settings.
        builder.setCancelable(false)

        mAlertDialog = builder.setTitle(R.string.connection)
                .setMessage(R.string.search_connection)
                .setNeutralButton(R.string.action_close, { dialog, _ ->
                    dialog.dismiss()

                    finish()
                })
                .setPositiveButton(R.string.settings, { dialog, _ ->
                    dialog.dismiss()

                    openNetworkSettings()
                })
                .show()
    }

    private fun openNetworkSettings() {
        // Targets the phone app's network setting screen by explicit class name.
        val intent = Intent(Intent.ACTION_MAIN)

        intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting")

        // Devices without that screen get the standard wireless settings.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
        }
    }
}
