/*
 * Binds a tag to a checkbox row that shows and toggles whether notifications are on for that tag.
 * fill stores the tag and sets the box from the saved record for channel "tag_<id>". setChecked
 * flips the box, and onCheckChanged saves it through the notifications manager, then subscribes to
 * or unsubscribes from that topic. The box takes no clicks, so callers must call fill before
 * setChecked.
 */
package fr.norralio.app.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout

import fr.norralio.app.R
import fr.norralio.app.database.DbMyOneNotif
import fr.norralio.app.database.DbTag
import fr.norralio.app.managers.NotifsManager
import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.library.utils.manager.get.M
import fr.obderia.library.utils.recycler.RecyclerConsumer

import kotlinx.android.synthetic.main.view_row_checkbox.view.*

import kotlin.jvm.JvmOverloads

class MyOneParamsListTagsItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int =0
) : FrameLayout(context, attrs, defStyleAttr), RecyclerConsumer<DbTag> {

    // #########################################
    // Attributes
    // #########################################

    private val TAG = "MyOneParamsTags"

    private var mDbTag: DbTag? = null
    /**
     * Makes sure the layout is inflated only once, even if init is called again.
     */
    private var isInitialize = false

    private val notifsManager: NotifsManager by lazy {
        M.get(context, NotifsManager::class.java)
    }

    /**
     * Read on first toggle and then cached; a missing channel counts as enabled.
     */
    private val isMyOneNotifsChecked: Boolean by lazy {
        val myOneChannel = notifsManager.channelMyOneNotif
        myOneChannel?.isChecked ?: true
    }

    // #########################################
    // Constructors
    // #########################################

    init {
        init()
    }

    // #########################################
    // Init
    // #########################################

    fun init() {
        if(!isInitialize) {
            LayoutInflater.from(context).inflate(R.layout.view_row_checkbox, this, true)
            // Taps and focus go to the row, so the box changes only through setChecked.
            checkbox.isClickable  = false
            checkbox.isFocusable  = false
            _rowLl.requestFocus()
            isInitialize = true
        }
    }

    // #########################################
    // Public Methods
    // #########################################

    //Fill data
    override fun fill(dbTag: DbTag) {
        mDbTag = dbTag
        val name = dbTag.name
        categoryName.text = name

        // Tag id 7 gives "tag_7"; onCheckChanged must build the same id to find the same record.
        val channelId = "tag_${mDbTag?.id}"
        val myOneNotif = notifsManager.getMyOneNotif(channelId)

        Log.d(TAG, "tag ${dbTag.name} id ${dbTag.id} checked ${myOneNotif?.checked}")
        // With no saved record the box shows unchecked.
        checkbox.isChecked = myOneNotif?.checked ?: false
        checkbox.isEnabled = false
    }


    /**
     * Needs fill first, since with no tag bound the id becomes "tag_null".
     */
    fun setChecked() {
        checkbox.isChecked = !checkbox.isChecked
        onCheckChanged()
    }

    private fun onCheckChanged() {
        val channelId = "tag_${mDbTag?.id}"

        var myOneNotif = notifsManager.getMyOneNotif(channelId)
        // The first toggle creates the record from the tag; later toggles reuse it and change only
        // checked.
        if(myOneNotif == null) {
            myOneNotif = DbMyOneNotif()
            myOneNotif.channel = channelId
            myOneNotif.name = mDbTag?.name
            myOneNotif.type = "tag"
            myOneNotif.newType = "tag"
            // -1 stands in when no tag is bound.
            myOneNotif.id = mDbTag?.id ?: -1
        }
        myOneNotif.checked = checkbox.isChecked
        notifsManager.saveMyOneNotif(myOneNotif)

        // Checking while the global switch is off saves the record but skips subscribing;
        // unchecking always unsubscribes.
        when {
            isMyOneNotifsChecked && checkbox.isChecked ->
            NorraLioUtils.subscribeToTopic(context, channelId)

            !checkbox.isChecked ->
                NorraLioUtils.unsubscribeFromTopic(context, channelId)
            else -> {}
        }

    }

}
