/*
 * Shows flash items in a list with pull-to-refresh. A reload sets the spinner and asks
 * PostsManager for flash data, passing onFlashUpdated as the callback. That callback replaces the
 * list on the UI thread, clears the spinner and redraws. While started, state changes from
 * PostsManager also trigger a reload, but only while the fragment is visible.
 */
package fr.norralio.app.fragments

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fr.norralio.app.R
import fr.norralio.app.adapters.FlashAdapter
import fr.norralio.app.api.Result
import fr.norralio.app.data.FlashData
import fr.norralio.app.managers.OptionsWpManager
import fr.norralio.app.managers.PostsManager
import fr.obderia.kotlin.lib.kobservation.observer
import fr.obderia.kotlin.lib.kobservation.intf.Observer
import fr.obderia.library.utils.manager.get.M

class FlashFragment : UpdateFragment() {

    private val TAG = "FlashFragment"
    /**
     * update only acts when it is given this value, so calls for other positions do nothing here.
     */
    private val fragmentPosition = 1
    /**
     * Built lazily on first use in onViewCreated, once context is available.
     */
    internal val mFlashAdapter by lazy { FlashAdapter(context, mFlashData) }
    internal var mFlashData: MutableList<FlashData> = mutableListOf()

    private val postsManager by lazy { M.get(context, PostsManager::class.java) }


    /**
     * Subscribed only between onStart and onStop.
     */
    private val onPostManagerUpdated: Observer<Result> = observer { _, _ ->
        if(isVisible){
            Log.d(TAG, "update")
            refreshData()
        }
    }
    private val onFlashUpdated = object : PostsManager.FlashInterface{
        // The visibility check runs on the calling thread, and the list work is then moved to the
        // UI thread.
        override fun onFlashSelected(posts: List<FlashData>) {
            if(isVisible){
                activity?.runOnUiThread {
                    // The list is changed in place rather than reassigned, and this same object
                    // was passed to the adapter.
                    if (mFlashData.isNotEmpty()) mFlashData.clear()
                    mFlashData.addAll(posts)
                    // This clears the spinner set in update(), which ends both initial loads and
                    // pull-to-refresh. The view may be gone by the time this runs.
                    view?.findViewById<SwipeRefreshLayout>(R.id._flashSwipeRefresh)?.isRefreshing = false
                    mFlashAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        fun newInstance(): FlashFragment{
            return FlashFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view!!.findViewById<RecyclerView>(R.id._flashRv).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id._flashRv).adapter = mFlashAdapter
        // The first load runs without setting the spinner.
        postsManager.selectFlashData(onFlashUpdated)

        view!!.findViewById<SwipeRefreshLayout>(R.id._flashSwipeRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // The pull-to-refresh spinner is cleared only when onFlashSelected delivers data.
                M.get(context, OptionsWpManager::class.java).pullSettings()
                postsManager.pullLastPosts()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_flash, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop so no observer stays subscribed after the fragment
        // stops.
        postsManager.stateObservable += onPostManagerUpdated
    }

    override fun onStop() {
        super.onStop()
        postsManager.stateObservable -= onPostManagerUpdated
    }

    override fun onResume() {
        super.onResume()
        val swipe = view!!.findViewById<SwipeRefreshLayout>(R.id._flashSwipeRefresh)
        // Skips the reload while a refresh is in progress, so a second select is not started.
        if (!swipe.isRefreshing) {
            refreshData()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    private fun refreshData(){
        // Does nothing when the fragment has no activity.
        activity?.runOnUiThread {
            update(fragmentPosition)
        }
    }

    override fun update(position: Int) {
        if(position == fragmentPosition){
            // If the fragment is hidden when results arrive, the callback drops them and the
            // spinner stays on.
            view?.findViewById<SwipeRefreshLayout>(R.id._flashSwipeRefresh)?.isRefreshing = true
            postsManager.selectFlashData(onFlashUpdated)
        }
    }

}
