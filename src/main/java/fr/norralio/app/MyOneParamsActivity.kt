/*
 * Builds a settings screen with two clickable lists: one of categories from the left categories
 * menu, one of tags from the left tags menu plus tags that already have checked notification
 * entries. onCreate sets a PostsManager flag, creates both adapters in init and then fills them in
 * setData, so the adapters exist before any data is pushed. Tapping a row only toggles that row's
 * view through setChecked. The add button opens TagSearchActivity for a result; a returned tag id
 * is saved as a checked notification entry, may trigger a topic subscription, and is appended to
 * the tag list.
 */
package fr.norralio.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import fr.norralio.app.database.DbCategory
import fr.norralio.app.database.DbMyOneNotif
import fr.norralio.app.database.DbTag
import fr.norralio.app.managers.CategoryManager
import fr.norralio.app.managers.MenuManager
import fr.norralio.app.managers.NotifsManager
import fr.norralio.app.managers.PostsManager
import fr.norralio.app.managers.TagsManager
import fr.norralio.app.utils.AnalyticsPageDescriptor
import fr.norralio.app.utils.NorraLioUtils
import fr.norralio.app.views.MyOneParamsListCategoriesItemView
import fr.norralio.app.views.MyOneParamsListTagsItemView
import fr.obderia.library.utils.core.helpers.ResourceHelper
import fr.obderia.library.utils.manager.get.M
import fr.obderia.library.utils.recycler.SimpleHolder
import fr.obderia.library.utils.recycler.impl.ClickableRecyclerViewAdapter

import kotlinx.android.synthetic.main.activity_my_one_params.*

class MyOneParamsActivity : ParentActivity() {

    // Stays null until init creates it, so the data calls use safe calls.
    private var mCategoriesRecyclerViewAdapter: ClickableRecyclerViewAdapter<MyOneParamsListCategoriesItemView, SimpleHolder<*>, DbCategory>? = null
    private var mTagsRecyclerViewAdapter: ClickableRecyclerViewAdapter<MyOneParamsListTagsItemView, SimpleHolder<*>, DbTag>? = null
    private val notifManager by lazy { M.get(this, NotifsManager::class.java) }
    // Lazy, so it is read the first time setData runs; entries saved later by addSelection do not
    // appear in this list.
    private val checkedTagMyOneNotifs by lazy { notifManager.getMyOneCheckedTagNotifs() }
    private val tagsManager by lazy { M.get(this, TagsManager::class.java) }
    // Kept mutable because onActivityResult appends picked tags to it before handing it back to
    // the adapter; null until setData runs.
    private var tags: MutableList<DbTag>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_one_params)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setMyOneParamsSeen()
        init()
    }

    override fun onResume() {
        super.onResume()
        // finish() does not return early, so the screen name below is still sent on that path.
        if (isBackFromBackground()) {
            finish()
        }
        setPageDescriptor()
    }

    private fun setPageDescriptor() {
        val pageDescriptor = AnalyticsPageDescriptor.MY_ONE_SETTINGS
        NorraLioUtils.sendScreenName(this, pageDescriptor)
    }

    private fun init() {
        root.requestFocus()

        mCategoriesRecyclerViewAdapter = ClickableRecyclerViewAdapter(this, MyOneParamsListCategoriesItemView::class.java, SimpleHolder::class.java)
        mCategoriesRecyclerViewAdapter?.setViewCreator { context, group, type -> val view = MyOneParamsListCategoriesItemView(this@MyOneParamsActivity)
            view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            view }
        // The checked state lives in the item view; the activity keeps no selection list of its
        // own.
        mCategoriesRecyclerViewAdapter?.setOnItemClickListener { view, holder, data -> (view as MyOneParamsListCategoriesItemView).setChecked() }
        categoriesRv.layoutManager = LinearLayoutManager(this)
        categoriesRv.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(ResourceHelper.getColor(this, R.color.divider))
                .sizeResId(R.dimen.divider_size)
                .build())
        categoriesRv.adapter = mCategoriesRecyclerViewAdapter

        mTagsRecyclerViewAdapter = ClickableRecyclerViewAdapter(this, MyOneParamsListTagsItemView::class.java, SimpleHolder::class.java)
        mTagsRecyclerViewAdapter?.setViewCreator { context, group, type -> val view = MyOneParamsListTagsItemView(this@MyOneParamsActivity)
            view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            view }
        mTagsRecyclerViewAdapter?.setOnItemClickListener { view, holder, data -> (view as MyOneParamsListTagsItemView).setChecked() }
        topicsRv.layoutManager = LinearLayoutManager(this)
        topicsRv.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(ResourceHelper.getColor(this, R.color.divider))
                .sizeResId(R.dimen.divider_size)
                .build())
        topicsRv.adapter = mTagsRecyclerViewAdapter

        setData()
    }

    private fun setData() {
        mCategoriesRecyclerViewAdapter?.changeData(selectCategories())

        val list = checkedTagMyOneNotifs.map { it.id }

        // Menu tag ids come first, then the ids of checked notifications, with no removal of
        // repeats: menu [3, 5] and checked [5, 9] give [3, 5, 5, 9] for tagsManager.selectTags.
        val filledList = selectTags()
        filledList.addAll(list)
        tags = tagsManager.selectTags(filledList).toMutableList()
        // Passes the same list object that onActivityResult later mutates and passes again.
        mTagsRecyclerViewAdapter?.changeData(tags)
    }

    private fun selectCategories(): List<DbCategory> {
        val categoryManager = M.get(this@MyOneParamsActivity, CategoryManager::class.java)
        val tagsManager = M.get(this@MyOneParamsActivity, TagsManager::class.java)
        val dbMenuManager = M.get(this@MyOneParamsActivity, MenuManager::class.java)

        val categoriesMenu = dbMenuManager.selectLeftCategoriesMenu()

        val result = ArrayList<DbCategory>()
        for (item in categoriesMenu) {
            // A menu entry of this type points at a tag, not a category, so a DbCategory is built
            // from the tag's fields and keeps the entry type.
            if (item.type == "custom_tag") {
                // Custom tag entries are shown as a category built from the tag
                val dbTag = tagsManager.selectTag(item.id)
                val dbCategory = DbCategory()
                // If the tag lookup returns null, the row still appears, with an empty name and
                // slug and id 0.
                dbCategory.name = dbTag?.name ?: ""
                dbCategory.id = dbTag?.id ?: 0
                dbCategory.slug = dbTag?.slug ?: ""
                dbCategory.type = item.type
                result.add(dbCategory)
            } else {
                // Unlike custom tags, a category id that resolves to nothing is dropped from the
                // list.
                val categoriesById = categoryManager.selectCategory(item.id)
                if (categoriesById != null) {
                    result.add(categoriesById)
                }
            }
        }
        return result
    }

    // Returns the left tags menu ids in menu order as a mutable list, so setData can append to it.
    private fun selectTags(): MutableList<Int> {
        val dbMenuManager = M.get(this@MyOneParamsActivity, MenuManager::class.java)

        val tagsList = dbMenuManager.selectLeftTagsMenu()

        val result = ArrayList<Int>()
        for (item in tagsList) {
            result.add(item.id)
        }
        return result
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            // The up button behaves exactly like the back button.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun onAddPressed(v: View) {
        // The request code must match the one checked in onActivityResult, or the picked tag is
        // ignored.
        startActivityForResult(TagSearchActivity.createIntent(this), RESULT_CODE_TAG)
    }

    private fun addSelection(tag: DbTag) {
        // For a tag with id 42 the channel is "tag_42", used both as the saved entry's channel and
        // as the topic name.
        val channel = "tag_${tag.id}"

        val myOneNotif = DbMyOneNotif()
        myOneNotif.channel = channel
        myOneNotif.name = tag.name
        myOneNotif.type = "tag"
        myOneNotif.newType = "tag"
        // A tag without an id is saved with id -1.
        myOneNotif.id = tag.id ?: -1
        myOneNotif.checked = true
        notifManager.saveMyOneNotif(myOneNotif)
        // Same rule as the tag rows: subscribed only while the "Ma une" channel is on (no row
        // counts as on).
        if (notifManager.channelMyOneNotif?.isChecked ?: true) {
            NorraLioUtils.subscribeToTopic(this, channel)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == RESULT_CODE_TAG) {
            // An intent without the extra yields -1 and returns; a null intent yields null, which
            // is not -1, so the lookup below still runs with null.
            val tagID = data?.getIntExtra(TAG_ID, -1)
            if (tagID == -1) {
                return
            }
            val tag = tagsManager.selectTag(tagID)
            if (tag != null) {
                addSelection(tag)
                // Appends only when no row has the same id; if tags is still null the check passes
                // but the add does nothing.
                if (tags?.any { it.id == tag.id } != true) {
                    tags?.add(tag)
                }
                // Called even when the tag was already listed, so the list is redrawn either way.
                mTagsRecyclerViewAdapter?.changeData(tags)
            }
        }
    }

    private fun setMyOneParamsSeen() {
        // Sets the flag on each onCreate of this screen, before the lists are built.
        M.get(this@MyOneParamsActivity, PostsManager::class.java).maUneConfiguration = true

    }

    companion object {

        val TAG = "MyOneParamsActivity"
        /**
         * Used as the request code for the tag search, not as a result code.
         */
        val RESULT_CODE_TAG = 1234
        /**
         * Intent extra key read for the picked tag id in onActivityResult.
         */
        val TAG_ID = "tag_id"

        fun createIntent(context: Context): Intent {
            return Intent(context, MyOneParamsActivity::class.java)
        }
    }

}
