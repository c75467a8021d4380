/*
 * Shows posts filtered by the categories and tags the user has checked in NotifsManager, or a
 * prompt with a button to open MyOneParamsActivity when nothing is checked. Between onStart and
 * onStop the fragment observes PostsManager's state, and each change reaches update on the UI
 * thread. check picks between the prompt and setData, which asks PostsManager for matching posts
 * and receives them in postInterface. postInterface refills the adapter's list and switches
 * between the list and the empty message. Swipe-to-refresh asks OptionsWpManager and PostsManager
 * to pull fresh settings and posts.
 */
package fr.norralio.app.fragments

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fr.norralio.app.MyOneParamsActivity
import fr.norralio.app.NavigationActivity
import fr.norralio.app.R
import fr.norralio.app.adapters.PostsAdapter
import fr.norralio.app.api.Result
import fr.norralio.app.data.PostsData
import fr.norralio.app.managers.NotifsManager
import fr.norralio.app.managers.OptionsWpManager
import fr.norralio.app.managers.PostsManager
import fr.obderia.kotlin.lib.kobservation.observer
import fr.obderia.library.utils.manager.get.M
import kotlinx.android.synthetic.main.fragment_my_one_articles.*

class MyOneArticlesFragment : UpdateFragment() {

    // Set by openParams and never reset here, so checkParams opens the params screen on its own at
    // most once per fragment instance.
    private var hasParamsBeenOpened = false
    // Position this fragment answers to in update; calls with any other position are ignored.
    private val fragmentPosition = 2

    // Lazy, so activity is first read when onViewCreated attaches the adapter; the adapter shares
    // mData, so it shows whatever mData holds after notifyDataSetChanged.
    private val mPostsAdapter: PostsAdapter by lazy {
        PostsAdapter(activity, mData, activity as NavigationActivity)
    }

    // Only postInterface changes this list, clearing and refilling it in place so the adapter
    // keeps the same reference.
    private val mData: ArrayList<PostsData> = ArrayList()

    private val postsManager: PostsManager by lazy {
        M.get(context, PostsManager::class.java)
    }

    private val notifManager: NotifsManager by lazy {
        M.get(context, NotifsManager::class.java)
    }


    // The Result is ignored; any state change posts update(2) to the UI thread, and nothing runs
    // when activity is null.
    private val onPostManagerUpdated = observer<Result> { _, _ ->
        activity?.runOnUiThread {
            update(fragmentPosition)
        }
    }

//region / ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** * / LIFECYCLE
    companion object {
        const val TAG = "MyOneArticlesFragment"

        fun newInstance(): MyOneArticlesFragment {
            val fragment = MyOneArticlesFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_my_one_articles, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _paramsBtn.setOnClickListener {
            Log.d(TAG, "onViewCreated: ")
            context?.let { openParams(it) }
        }
        _articlesRecycler.layoutManager = LinearLayoutManager(context)

        // Progress is shown on both the activity and the spinner; onPostSelected turns both off
        // again.
        _postsSwipeRefresh.setOnRefreshListener {
            (activity as? NavigationActivity)?.setRequestProgress(true)
            _postsSwipeRefresh.isRefreshing = true
            val pm = M.get(context, PostsManager::class.java)
            val opm = M.get(context, OptionsWpManager::class.java)
            opm.pullSettings()
            pm.pullLastPosts()
        }

        _articlesRecycler.adapter = mPostsAdapter
    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop, so updates only arrive while the fragment is started.
        postsManager.stateObservable += onPostManagerUpdated
    }

    override fun onStop() {
        super.onStop()
        postsManager.stateObservable -= onPostManagerUpdated
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from MyOneParamsActivity reflects what was just
        // checked.
        check()
    }

    override fun onPause() {
        super.onPause()
    }
//endregion

    private fun check() {
        // No checked notifs means there is nothing to filter posts by, so the prompt is shown
        // instead of a query.
        if (notifManager.getMyOneCheckedNotifs().isEmpty()) {
            setMessageVisibility(true)
        } else {
            setMessageVisibility(false)
            setData()
        }
    }

    fun checkParams(context: Context) {
        // Opens the params screen automatically only when nothing is checked and this instance has
        // not opened it before.
        if (notifManager.getMyOneCheckedNotifs().isEmpty()) {
            if (!hasParamsBeenOpened)
                openParams(context)
        }
    }

    override fun update(fragmentPosition: Int) {
        if (fragmentPosition == this.fragmentPosition) {
            // check touches the views, so it is skipped when the fragment is detached or not
            // visible.
            if (context != null) {
                if (isVisible) {
                    check()
                }
            }
        }
    }

    private fun setData() {

        // The spinner stays on until postInterface receives the selected posts.
        _postsSwipeRefresh.isRefreshing = true
        val catsIdList: List<Int> = notifManager.getMyOneCheckedCats().map { it.id }
        val tagsIdList: List<Int> = notifManager.getMyOnCheckedTags().map { it.id }
        Log.d("checked", "tags size : ${tagsIdList.size} cats size : ${catsIdList.size}")

        for (id in tagsIdList) {
            Log.d("tags checked", "id ${id.toInt()}")
        }

        // The matching posts come back through postInterface.onPostSelected.
        postsManager.selectPostsByCatOrTag(catsIdList, tagsIdList, postInterface)
    }

//region / ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** ** * / INTERFACES
    private val postInterface = object : PostsManager.PostInterface {
        override fun onPostSelected(posts: List<PostsData>) {

            // Results that arrive while the fragment is not visible are dropped, leaving mData and
            // the spinner unchanged.
            if (isVisible) {
                activity?.runOnUiThread {
                    (activity as? NavigationActivity)?.setRequestProgress(false)
                    if (mData.isNotEmpty()) mData.clear()
                    mData.addAll(posts)
                    mPostsAdapter.notifyDataSetChanged()
                    _postsSwipeRefresh.isRefreshing = false

                    // For example, zero posts hides the list and shows the empty message; three
                    // posts shows the list and the message text; the params button is hidden in
                    // both cases.
                    if (mData.isEmpty()) {
                        _articlesRecycler.visibility = View.GONE
                        _emptyMessage.visibility = View.VISIBLE
                        _messageTv.visibility = View.GONE
                        _paramsBtn.visibility = View.GONE
                    } else {
                        _articlesRecycler.visibility = View.VISIBLE
                        _messageTv.visibility = View.VISIBLE
                        _emptyMessage.visibility = View.GONE
                        _paramsBtn.visibility = View.GONE
                    }
                }
            }

        }
    }

    private fun openParams(context: Context) {
        hasParamsBeenOpened = true
        context.startActivity(MyOneParamsActivity.createIntent(context))
    }
    //endregion

    private fun setMessageVisibility(visibility: Boolean) {
        // true hides the list and the refresh layout and shows the message with the params button;
        // false only shows the refresh layout again, leaving the other views to onPostSelected.
        if (visibility) {
            _articlesRecycler.visibility = View.GONE
            _messageTv.visibility = View.VISIBLE
            _paramsBtn.visibility = View.VISIBLE
            _emptyMessage.visibility = View.GONE
            _postsSwipeRefresh.visibility = View.GONE
        } else {
            _postsSwipeRefresh.visibility = View.VISIBLE
        }
    }
}
