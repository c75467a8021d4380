/*
 * Shows a list of posts in a recycler inside a swipe-to-refresh layout, and reloads it only when
 * update is called with this fragment's own position. A swipe asks the options and posts managers
 * to pull fresh data. The posts manager's state observable is watched only between onStart and
 * onStop, and a successful pull triggers a reload through selectLastPosts. Results come back
 * through postInterface, which refills the shared mData list on the UI thread and notifies the
 * adapter. The refresh indicator also serves as the loading flag.
 */
package fr.norralio.app.fragments

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import fr.norralio.app.NavigationActivity
import fr.norralio.app.R
import fr.norralio.app.adapters.PostsAdapter
import fr.norralio.app.api.Result
import fr.norralio.app.data.PostsData
import fr.norralio.app.managers.OptionsWpManager
import fr.norralio.app.managers.PostsManager
import fr.obderia.kotlin.lib.kobservation.intf.Observer
import fr.obderia.kotlin.lib.kobservation.observer
import fr.obderia.library.utils.core.helpers.ResourceHelper
import fr.obderia.library.utils.manager.get.M
import kotlinx.android.synthetic.main.fragment_one_page.*

class OnePageFragment : UpdateFragment()
{
    // Position this fragment answers to; for example, with fragmentPosition 0, update(2) does
    // nothing.
    var fragmentPosition: Int = 0

    private val mPostsManager by lazy {
        M.get(context, PostsManager::class.java)
    }

    internal val mData = ArrayList<PostsData>()
    // Lazy because activity is only usable once the fragment is attached. The adapter holds this
    // exact mData instance, so the list must be changed in place, never reassigned.
    internal val mPostsAdapter by lazy {
        PostsAdapter(activity as Activity, mData, activity as NavigationActivity)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_one_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        _articlesRecycler.addItemDecoration(HorizontalDividerItemDecoration.Builder(context).color(ResourceHelper.getColor(context, R.color.divider)).sizeResId(R.dimen.divider_size).build())
        _articlesRecycler.layoutManager = LinearLayoutManager(context)
        _articlesRecycler.adapter = mPostsAdapter

        // The swipe only starts the pulls; the list is reloaded later by onPostManagerUpdated once
        // the manager reports a result.
        _oneSwipeRefresh.setOnRefreshListener {
            M.get(context, OptionsWpManager::class.java).pullSettings()
            mPostsManager.pullLastPosts()
        }
    }

    override fun onStart()
    {
        super.onStart()

        // Matched by the removal in onStop, so results that arrive while the fragment is stopped
        // do not reach it.
        mPostsManager.stateObservable += onPostManagerUpdated
    }

    override fun onStop()
    {
        super.onStop()

        mPostsManager.stateObservable -= onPostManagerUpdated
    }

    override fun onResume()
    {
        super.onResume()
        // Skips the reload while a swipe pull is still running; that pull's completion calls
        // update through the observer instead.
        if (!_oneSwipeRefresh.isRefreshing)
            update(fragmentPosition)
    }

    override fun update(position: Int)
    {
        if (fragmentPosition == position)
        {
            Log.d(TAG, "update")

            changeStateProgress(true)
            mPostsManager.selectLastPosts(postInterface)
        }
    }

    // The ?. covers a null synthetic view, for example when a callback arrives after the view has
    // been destroyed.
    internal fun changeStateProgress(state: Boolean) { _oneSwipeRefresh?.let { it.isRefreshing = state } }

    // Reloads the posts after a successful pull, otherwise stops the refresh indicator
    private val onPostManagerUpdated: Observer<Result> = observer { _, result: Result ->
        activity?.runOnUiThread {
            if (result.success)
            {
                // On success the posts are reselected only while the fragment is visible;
                // otherwise the indicator is left as it is.
                if (isVisible) update(fragmentPosition)
            }
            else changeStateProgress(false)
        }
    }

    private val postInterface = object : PostsManager.PostInterface {

        override fun onPostSelected(posts: List<PostsData>)
        {
            // Results for a fragment that is not visible are dropped, so mData keeps its old
            // contents.
            if (isVisible)
            {
                activity?.runOnUiThread {

                    // Clear plus addAll keeps the same list instance that the adapter reads from.
                    if (mData.isNotEmpty()) mData.clear()
                    mData.addAll(posts)
                    mPostsAdapter.notifyDataSetChanged()
                    changeStateProgress(false)
                }
            }
        }
    }

    companion object {
        val TAG = "OnePageFragment"

        fun newInstance(): OnePageFragment
        {
            return OnePageFragment().apply { arguments = Bundle() }
        }
    }
}
