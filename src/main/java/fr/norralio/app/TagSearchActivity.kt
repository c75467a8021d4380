/*
 * Lets the user pick one tag from a searchable list and hands its id back to the calling screen.
 * On creation the full tag list is loaded and shown. Each edit to the query box reschedules a
 * search on a Handler, which reads the box and swaps the adapter's data. Tapping a row stores the
 * tag id in the result Intent with RESULT_OK and closes the screen.
 */
package fr.norralio.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import fr.norralio.app.database.DbTag
import fr.norralio.app.managers.TagsManager
import fr.norralio.app.utils.AnalyticsPageDescriptor
import fr.norralio.app.utils.NorraLioUtils
import fr.norralio.app.views.TagSearchItemView
import fr.obderia.library.utils.manager.get.M
import fr.obderia.library.utils.recycler.SimpleHolder
import fr.obderia.library.utils.recycler.ViewCreator
import fr.obderia.library.utils.recycler.impl.ClickableRecyclerViewAdapter

class TagSearchActivity : ParentActivity() {

    /**
     * Created at the end of onCreate, just after the text watcher is attached; until then the
     * watcher's safe calls make edits schedule nothing.
     */
    private var mHandler: Handler? = null

    private val mTagsManager: TagsManager? by lazy {
        M.get(this, TagsManager::class.java)
    }

    private var mTagAdapter: ClickableRecyclerViewAdapter<TagSearchItemView, SimpleHolder<*>, DbTag>? = null

    /**
     * Full tag list from initData, kept as the fallback shown whenever the query is empty or
     * matches nothing.
     */
    private var mTags: List<DbTag>? = arrayListOf()

    // Kept as a single Runnable instance so that removeCallbacks cancels the pending search
    private val mRunnable: Runnable = Runnable {
        // The text is read when the runnable runs, not when the edit happened, so the search
        // always uses the latest query.
        val mQueryInput = findViewById<AppCompatEditText>(R.id.editText)
        searchTags(mQueryInput.text.toString())
    }

    private val mTextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            // Cancel-then-repost debounces input: typing "a" then "b" within 500 ms leaves only
            // one pending search, which runs for "ab".
            mHandler?.removeCallbacks(mRunnable)
            mHandler?.postDelayed(mRunnable, 500)
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tag_search)
        setSupportActionBar(findViewById(R.id.toolbar))
        if (supportActionBar != null) supportActionBar!!.setDisplayShowTitleEnabled(false)
        if (supportActionBar != null) supportActionBar!!.setDisplayShowHomeEnabled(true)
        if (supportActionBar != null) supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val mTagList = findViewById<RecyclerView>(R.id.recyclerView)
        mTagList.layoutManager = LinearLayoutManager(this)

        // Rows are built by the ViewCreator below instead of the default view creation, so each
        // row spans the list's width.
        mTagAdapter = ClickableRecyclerViewAdapter(this, TagSearchItemView::class.java, SimpleHolder::class.java)

        mTagAdapter?.setViewCreator( object : ViewCreator<TagSearchItemView> {
            override fun createView(context: Context?, parent: ViewGroup?, viewType: Int): TagSearchItemView {
                return TagSearchItemView(this@TagSearchActivity)
                        .apply {
                            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT)
                        }
            }
        })

        mTagAdapter?.setOnItemClickListener(object : ClickableRecyclerViewAdapter.OnItemClickListener<DbTag> {
            override fun onClick(view: View?, holder: SimpleHolder<View>?, tag: DbTag?) {
                val intent = Intent()
                // The caller reads the chosen id under MyOneParamsActivity.TAG_ID from the result
                // Intent.
                intent.putExtra(MyOneParamsActivity.TAG_ID, tag!!.id)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        mTagList.adapter = mTagAdapter

        // Loads the data before the watcher is attached, so the list shows every tag before any
        // typing.
        initData()
        val mQueryInput = findViewById<AppCompatEditText>(R.id.editText)
        mQueryInput.addTextChangedListener(mTextWatcher)
        mHandler = Handler()

        mQueryInput.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        // When the inherited isBackFromBackground check is true, the screen closes without calling
        // setResult, so the caller receives RESULT_CANCELED and no tag id.
        if(isBackFromBackground())
            finish()
        setPageDescriptor()
    }

    private fun setPageDescriptor() {
        NorraLioUtils.sendScreenName(this, AnalyticsPageDescriptor.MY_ONE_SETTINGS_TAGS)
    }

    private fun initData() {
        mTags = mTagsManager?.selectTags()
        mTagAdapter?.changeData(mTags)
    }

    /**
     * An empty query, or one with no matches, restores the full list instead of showing an empty
     * one; for example, "xyz" with zero hits shows mTags again.
     */
    private fun searchTags(name: String) {
        if (!TextUtils.isEmpty(name)) {
            Log.d(TAG, "searchTags: " + name)
            val searchTags = mTagsManager?.selectTags(name)
            if (searchTags != null && !searchTags.isEmpty()) {
                Log.d(TAG, "searchTags: " + searchTags.size)
                mTagAdapter?.changeData(searchTags)
            } else {
                mTagAdapter?.changeData(mTags)
            }
        } else {
            mTagAdapter?.changeData(mTags)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    companion object {

        val TAG: String = "TagSearchActivity"

        fun createIntent(context: Context): Intent {
            return Intent(context, TagSearchActivity::class.java)
        }
    }

}
