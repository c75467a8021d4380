/*
 * Lists notification channels in a RecyclerView and lets the user toggle each row by tapping it.
 * onCreate sets the notificationConfiguration flag on PostsManager and saves a "my_one" channel
 * row when needed. It then wires a list adapter whose rows are NotifRowItem views. onResume
 * reloads the channel list from NotifsManager into that adapter and reports the screen name. A tap
 * calls setChecked on the tapped row view; the item and position are ignored.
 */
package fr.norralio.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem

import fr.norralio.app.database.DbNotif
import fr.norralio.app.managers.NotifsManager
import fr.norralio.app.managers.PostsManager
import fr.norralio.app.utils.AnalyticsPageDescriptor
import fr.norralio.app.utils.NorraLioUtils
import fr.norralio.app.views.NotifRowItem
import fr.obderia.library.utils.manager.get.M
import fr.obderia.library.utils.recycler.SimpleHolder
import fr.obderia.library.utils.recycler.impl.ClickableRecyclerViewAdapter

import kotlinx.android.synthetic.main.activity_notifications.*

class NotificationsActivity : AppCompatActivity() {
    private val TAG = "NotificationsActivity"

    // Resolved through M.get on first access, which is the singleOrNull check in onCreate.
    private val notifsManager by lazy { M.get(this, NotifsManager::class.java) }

    companion object {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, NotificationsActivity::class.java)
            return intent
        }
    }

    // The cast holds because the view creator set in onCreate builds every row as a NotifRowItem.
    private val onItemNotifClickListener = ClickableRecyclerViewAdapter.OnItemClickListener<DbNotif> { view, _, _ ->
        (view as NotifRowItem).setChecked()
    }

    // The adapter gets its view creator and click listener in onCreate before it is attached to
    // _notifsRv.
    private val mNotifsAdapter by lazy {
        ClickableRecyclerViewAdapter<NotifRowItem, SimpleHolder<*>, DbNotif>(this, NotifRowItem::class.java, SimpleHolder::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)
        setSupportActionBar(_toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Runs on every creation of this screen, before the channel list is read.
        setNotificationsSeen()

        // Add "my_one" channel unless exactly one already exists
        if (notifsManager.getNotifs().singleOrNull { it.channel == "my_one" } == null) {
            // The row is checked by default and saved straight through the DBFlow model adapter.
            // The onResume reload runs after onCreate, so it already includes this row.
            DbNotif().apply {
                channel = "my_one"
                name = getString(R.string.page_my_one)
                checked_by_default = true
                setChecked(true)
                com.raizlabs.android.dbflow.config.FlowManager.getModelAdapter(DbNotif::class.java).save(this)
            }
        }

        mNotifsAdapter.setViewCreator { _, _, _ ->
            val rowItem = NotifRowItem(this@NotificationsActivity)
            // Rows take the list's full width and only the height of their content.
            rowItem.layoutParams = android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT)
            rowItem
        }
        _notifsRv.layoutManager = android.support.v7.widget.LinearLayoutManager(this)
        _notifsRv.addItemDecoration(com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(fr.obderia.library.utils.core.helpers.ResourceHelper.getColor(this, R.color.divider))
                .sizeResId(R.dimen.divider_size)
                .build())
        mNotifsAdapter.setOnItemClickListener(onItemNotifClickListener)
        _notifsRv.adapter = mNotifsAdapter
    }

    override fun onResume() {
        super.onResume()
        // The list is read again on every resume, not only once at creation, so the rows show the
        // stored state each time the screen returns.
        val notification = notifsManager.getNotifs()
        mNotifsAdapter.changeData(notification)
        setPageDescriptor()
    }

    private fun setPageDescriptor() {
        val pageDescriptor = AnalyticsPageDescriptor.SETTINGS_NOTIFICATIONS
        NorraLioUtils.sendScreenName(this, pageDescriptor)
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

    private fun setNotificationsSeen() {
        M.get(this@NotificationsActivity, PostsManager::class.java).notificationConfiguration = true
    }
}
