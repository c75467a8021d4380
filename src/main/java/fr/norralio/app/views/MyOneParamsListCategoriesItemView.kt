/*
 * Binds a category to a checkbox row that shows and toggles whether notifications are on for that
 * category. fill stores the category, works out its channel id and sets the box from the saved
 * record for that id. setChecked flips the box, and onCheckChanged saves the new state through the
 * notifications manager, then subscribes to or unsubscribes from the topic. The box itself takes
 * no clicks, so callers must call fill before setChecked.
 */
package fr.norralio.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import fr.norralio.app.R
import fr.norralio.app.database.DbCategory
import fr.norralio.app.database.DbMyOneNotif
import fr.norralio.app.managers.NotifsManager
import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.library.utils.manager.get.M
import fr.obderia.library.utils.recycler.RecyclerConsumer

import kotlinx.android.synthetic.main.view_row_checkbox.view.*

import kotlin.jvm.JvmOverloads

class MyOneParamsListCategoriesItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int =0
) : FrameLayout(context, attrs, defStyleAttr), RecyclerConsumer<DbCategory> {

    // #########################################
    // Attributes
    // #########################################

    private val TAG = "MyOneParamsCat"

    private var mDbCategory: DbCategory? = null
    /**
     * Makes sure the layout is inflated only once, even if init is called again after
     * construction.
     */
    private var isInitialize = false

    private val notifsManager: NotifsManager by lazy {
        M.get(context, NotifsManager::class.java)
    }

    /**
     * Read on first use and then cached for this view's lifetime; a missing channel counts as
     * enabled.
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
    override fun fill(dbCategory: DbCategory) {
        mDbCategory = dbCategory
        categoryName.text = dbCategory.name

        // Custom tags get a "tag_" prefix and all other types get "cat_", so type "custom_tag"
        // with id 12 gives "tag_12" and any other type gives "cat_12". onCheckChanged builds the
        // same id.
        val channelId = if(mDbCategory?.type == "custom_tag") "tag_${mDbCategory?.id}" else "cat_${mDbCategory?.id}"

        val myOneNotif = notifsManager.getMyOneNotif(channelId)
        // With no saved record the box shows unchecked.
        checkbox.isChecked = myOneNotif?.checked ?: false
        checkbox.isEnabled = false
    }


    /**
     * Needs fill first, since with no category bound the id becomes "cat_null".
     */
    fun setChecked() {
        checkbox.isChecked = !checkbox.isChecked
        onCheckChanged()
    }

    private fun onCheckChanged() {
        val channelId = if(mDbCategory?.type == "custom_tag") "tag_${mDbCategory?.id}" else "cat_${mDbCategory?.id}"

        var myOneNotif = notifsManager.getMyOneNotif(channelId)
        // The first toggle for a channel creates its record from the category; later toggles reuse
        // it and change only checked.
        if(myOneNotif == null) {
            myOneNotif = DbMyOneNotif()
            myOneNotif.channel = channelId
            myOneNotif.name = mDbCategory?.name
            myOneNotif.type = "category"
            myOneNotif.newType = if(mDbCategory?.type == "tag") "tag" else "category"
            myOneNotif.id = mDbCategory?.id ?: -1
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
