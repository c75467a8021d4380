/*
 * Shows a list of DbMenu entries in a RecyclerView, one data-bound row per entry. The layout id
 * doubles as the view type, so onCreateViewHolder can inflate it directly. Each row receives its
 * DbMenu through the layout's page variable. A row click calls the optional listener with that
 * entry and its adapter position.
 */
package fr.norralio.app.adapters

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fr.norralio.app.BR
import fr.norralio.app.R
import fr.norralio.app.database.DbMenu

class PageAdapter(var pages: List<DbMenu>) : RecyclerView.Adapter<PageAdapter.LangHolder>() {

    /**
     * Read once per bind, so a listener set after rows are bound only reaches them once they
     * rebind; while null, clicks do nothing.
     */
    var listener: ((DbMenu, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LangHolder {
        // viewType is the layout resource id from getItemViewType, so it can be passed straight to
        // inflate.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context),
                viewType, parent, false)
        return LangHolder(binding)
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun onBindViewHolder(holder: LangHolder, position: Int) {
        holder.bind(pages[position], position, listener)
    }

    override fun getItemViewType(position: Int): Int {
        return R.layout.view_page_row
    }

    class LangHolder(private val mBinding: ViewDataBinding) : RecyclerView.ViewHolder(mBinding.root) {
        fun bind(page: DbMenu, position: Int, listener: ((DbMenu, Int) -> Unit)?) {
            // Generated binding variable id of the page in view_page_row
            mBinding.setVariable(BR.page, page)
            // Applies the new page right away instead of on the next frame, so a recycled row
            // never shows the previous entry.
            mBinding.executePendingBindings()

            // The position is captured at bind time; if entries move without a rebind, the
            // listener receives the old index.
            mBinding.root.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (listener != null) {
                        listener.invoke(page, position)
                    }
                }
            })
        }
    }
}
