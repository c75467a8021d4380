/*
 * Inflates the shared checkbox row into itself and shows a DbNotif's name and state in fill. The
 * checkbox can't be clicked or focused and is disabled after fill, so only setChecked, called by
 * the row's owner, changes it.
 */
package fr.norralio.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import fr.norralio.app.R
import fr.norralio.app.database.DbNotif
import fr.norralio.app.managers.NotifsManager
import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.library.utils.manager.get.M
import fr.obderia.library.utils.recycler.RecyclerConsumer

import kotlinx.android.synthetic.main.view_row_checkbox.view.*

import kotlin.jvm.JvmOverloads

/**
 * One notification channel row, the same checkbox row as the "Ma une" settings items.
 */
class NotifRowItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RecyclerConsumer<DbNotif> {

    /**
     * Null until fill runs; until then setChecked does nothing.
     */
    private var mDbNotif: DbNotif? = null

    /**
     * Looked up on first use, which is the first setChecked.
     */
    private val notifsManager: NotifsManager by lazy {
        M.get(context, NotifsManager::class.java)
    }

    init {
        // Attached to this view (true), so the synthetic checkbox and categoryName resolve inside
        // it.
        LayoutInflater.from(context).inflate(R.layout.view_row_checkbox, this, true)
        // Taps go to the row; the box only mirrors state.
        checkbox.isClickable = false
        checkbox.isFocusable = false
    }

    override fun fill(dbNotif: DbNotif) {
        mDbNotif = dbNotif
        categoryName.text = dbNotif.name
        checkbox.isChecked = dbNotif.isChecked
        checkbox.isEnabled = false
    }

    /**
     * Call after fill. Flips the box, stores the choice and follows it with the topic
     * subscription; the "my_one" channel switches the checked "Ma une" topics instead.
     */
    fun setChecked() {
        val notif = mDbNotif ?: return
        checkbox.isChecked = !checkbox.isChecked
        notif.isChecked = checkbox.isChecked
        notifsManager.saveNotif(notif)

        // The notif is saved before any subscription call. Example: a channel other than "my_one"
        // going from unchecked to checked leads to subscribeToTopic with that channel string.
        when {
            notif.channel == "my_one" && checkbox.isChecked -> notifsManager.subscribeMyOneChannels()
            notif.channel == "my_one" -> notifsManager.unsubscribeMyOneChannels()
            checkbox.isChecked -> NorraLioUtils.subscribeToTopic(context, notif.channel)
            else -> NorraLioUtils.unsubscribeFromTopic(context, notif.channel)
        }
    }
}
