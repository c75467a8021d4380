/*
 * A list row that shows one tag's name in a single padded text view, built in code with no layout
 * file. Each bind calls fill, which overwrites the text, so a reused row never keeps an earlier
 * tag's name.
 */
package fr.norralio.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import fr.norralio.app.R
import fr.norralio.app.database.DbTag
import fr.obderia.library.utils.recycler.RecyclerConsumer

import kotlin.jvm.JvmOverloads

/**
 * One tag row of the tag search and tag suggestion lists: the tag name.
 */
class TagSearchItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RecyclerConsumer<DbTag> {

    private val nameTv = TextView(context)

    init {
        // The same horizontal and vertical row padding goes on both sides of the text. It is read
        // in pixels from dimension resources.
        val horizontal = resources.getDimensionPixelSize(R.dimen.views_row_padding_horizontal)
        val vertical = resources.getDimensionPixelSize(R.dimen.views_row_padding_vertical)
        nameTv.setPadding(horizontal, vertical, horizontal, vertical)
        // The text is full width and as tall as its content, so the row's height follows the
        // name's line count plus the padding.
        addView(nameTv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun fill(dbTag: DbTag) {
        nameTv.text = dbTag.name
    }
}
