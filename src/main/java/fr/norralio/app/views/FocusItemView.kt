/*
 * Builds its single TextView in code rather than inflating a layout, pads it with the row
 * dimensions and fills it from a DbPost each time the list binds a row.
 */
package fr.norralio.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import fr.norralio.app.R
import fr.norralio.app.database.DbPost
import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.library.utils.recycler.RecyclerConsumer

import kotlin.jvm.JvmOverloads

/**
 * One post of the focus block list, below its header post: the post title.
 */
class FocusItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RecyclerConsumer<DbPost> {

    private val titleTv = TextView(context)

    init {
        val horizontal = resources.getDimensionPixelSize(R.dimen.views_row_padding_horizontal)
        val vertical = resources.getDimensionPixelSize(R.dimen.views_row_padding_vertical)
        titleTv.setPadding(horizontal, vertical, horizontal, vertical)
        addView(titleTv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun fill(dbPost: DbPost) {
        // A null title becomes an empty string before fromHtml, and tags and entities in the title
        // render as formatted text. A recycled row simply has its text overwritten.
        titleTv.text = NorraLioUtils.fromHtml(dbPost.title ?: "")
    }
}
