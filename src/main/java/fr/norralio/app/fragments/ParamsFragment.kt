/*
 * Builds a settings menu: a fixed notifications entry followed by the pages returned by the page
 * manager, shown in a recycler list with dividers. Tapping the fixed entry opens the notifications
 * screen, and tapping any other entry opens a page screen for that entry's id. The screen name is
 * reported for analytics on each resume.
 */
package fr.norralio.app.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import fr.norralio.app.NotificationsActivity
import fr.norralio.app.PageActivity
import fr.norralio.app.R
import fr.norralio.app.adapters.PageAdapter
import fr.norralio.app.database.DbMenu
import fr.norralio.app.managers.PageManager
import fr.norralio.app.utils.AnalyticsPageDescriptor
import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.library.utils.core.helpers.ResourceHelper
import fr.obderia.library.utils.manager.get.M
import kotlinx.android.synthetic.main.fragment_params.*

class ParamsFragment : Fragment()
{
    private val pageManager by lazy {
        M.get(context, PageManager::class.java)
    }

    // The adapter holds this same list, so onViewCreated refills it in place rather than replacing
    // it.
    private var pages: MutableList<DbMenu> = ArrayList()
    private val pagesAdapter by lazy {
        PageAdapter(pages)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_params, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        assert(null != getView())

        // onViewCreated runs again when the view is recreated while the fragment instance
        // survives. Without clearing, the notifications entry and the pages would be added twice.
        if (pages.isNotEmpty()) pages.clear()

        // Id -2 marks the notifications entry
        val notificationsItem = DbMenu().apply {
            title = getString(R.string.params_notifications)
            id = -2
        }
        pages.add(notificationsItem)
        // The fixed entry always comes first, at index 0, ahead of the stored pages.
        pages.addAll(pageManager.selectPages())

        _pagesRv.addItemDecoration(HorizontalDividerItemDecoration.Builder(context).color(ResourceHelper.getColor(context, R.color.divider)).sizeResId(R.dimen.divider_size).build())
        _pagesRv.layoutManager = LinearLayoutManager(context)
        // The second callback argument is ignored. The context check skips the launch when the
        // fragment is no longer attached.
        pagesAdapter.listener = { page, _ ->
            context?.let {
                // Only id -2 opens NotificationsActivity; any other id, for example 5, opens
                // PageActivity for page 5.
                val intent = if (page.id == -2) NotificationsActivity.createIntent(it) else PageActivity.createIntent(it, page.id)
                startActivity(intent)
            }
        }
        _pagesRv.adapter = pagesAdapter
    }

    override fun onResume()
    {
        super.onResume()

        // Sent on every resume, so coming back to this screen reports it again.
        setPageDescriptor()
    }
    private fun setPageDescriptor() { activity?.let { NorraLioUtils.sendScreenName(it, AnalyticsPageDescriptor.SETTINGS) } }

    companion object {
        const val TAG = "ParamsFragment"

        fun newInstance(): ParamsFragment = ParamsFragment().apply {
            arguments = Bundle()
        }
    }
}
