/*
 * Hosts the app's main screen: a navigation drawer, a three-page ViewPager with tabs, and a
 * fragment container that takes the pager's place for category, tag and settings screens. Drawer
 * selections and pager movement are kept in step through mSelectedMenuItem, so the checked drawer
 * entry follows the visible page. The categories and tags groups of the drawer are read from the
 * database on worker threads and rebuilt on the UI thread, at creation and whenever MenuManager
 * reports a change while the activity is started. Incoming intents can open a post by id, jump to
 * the flash page or open a deep link. A recurring update job is scheduled at creation and
 * cancelled in onDestroy.
 */
package fr.norralio.app

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.content.Context
import android.content.Intent
import android.support.design.widget.NavigationView
import android.support.v4.graphics.ColorUtils
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatDelegate
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Trigger
import com.google.firebase.iid.FirebaseInstanceId

import fr.norralio.app.adapters.FragmentTabPagerAdapter
import fr.norralio.app.adapters.PostsAdapter
import fr.norralio.app.api.Result
import fr.norralio.app.database.DbLeftMenuItem
import fr.norralio.app.fragments.MyOneArticlesFragment
import fr.norralio.app.fragments.ParamsFragment
import fr.norralio.app.fragments.PostsFragment
import fr.norralio.app.managers.LangManager
import fr.norralio.app.managers.MenuManager
import fr.norralio.app.managers.OptionsWpManager
import fr.norralio.app.managers.PostsManager
import fr.norralio.app.services.UpdateService
import fr.norralio.app.utils.AnalyticsPageDescriptor
import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.kotlin.lib.kobservation.observer
import fr.obderia.library.utils.core.helpers.ResourceHelper
import fr.obderia.library.utils.manager.get.M

import kotlinx.android.synthetic.main.activity_navigation.*

import java.util.Observable
import java.util.Observer
import java.util.regex.Pattern

@Suppress("NAME_SHADOWING")
class NavigationActivity : ParentActivity(), NavigationView.OnNavigationItemSelectedListener, PostsAdapter.OnLinkedPostListener,
    Observer {
    /**
     * Last drawer entry the code marked as checked; it is unchecked on the next selection and
     * decides in onBackPressed whether back leaves the activity.
     */
    private var mSelectedMenuItem: MenuItem? = null

    private val mFragmentTabPagerAdapter: FragmentTabPagerAdapter by lazy { FragmentTabPagerAdapter(this, supportFragmentManager) }

    private val mDispatcher: FirebaseJobDispatcher by lazy {
        FirebaseJobDispatcher(GooglePlayDriver(this))
    }

    private val postManager: PostsManager by lazy {
        M.get(this, PostsManager::class.java)
    }

    private val menuManager: MenuManager by lazy {
        M.get(this, MenuManager::class.java)
    }

    private val langManager: LangManager by lazy {
        M.get(this, LangManager::class.java)
    }

    private val optionsWpManager: OptionsWpManager by lazy {
        M.get(this, OptionsWpManager::class.java)
    }

    /**
     * onPageScrolled fires repeatedly while a page is dragged, not only when it settles, so the
     * drawer check follows the page shown during the drag.
     */
    private val mOnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // instantiateItem hands back the fragment the adapter already holds for this position;
            // it is only used on page 2, where the cast requires the third page to be a
            // MyOneArticlesFragment or it throws ClassCastException.
            val fragment = mFragmentTabPagerAdapter.instantiateItem(_viewpager, position)
            when (position) {
                0 -> {
                    _navView.menu.getItem(0).isChecked = true
                    mSelectedMenuItem = _navView.menu.getItem(0)
                }
                1 -> {
                    _navView.menu.getItem(1).isChecked = true
                    mSelectedMenuItem = _navView.menu.getItem(1)
                }
                2 -> {
                    _navView.menu.getItem(2).isChecked = true
                    mSelectedMenuItem = _navView.menu.getItem(2)
                    (fragment as MyOneArticlesFragment).checkParams(this@NavigationActivity)
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

        // Sends the analytics screen name only when a page becomes selected, not on each scroll
        // callback.
        override fun onPageSelected(position: Int) {
            setHomePageDescriptor(position)
        }
    }

    /**
     * Closes an open drawer before the params activity starts, so the drawer is already shut when
     * the user comes back.
     */
    private val mOnSettingsClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if(_drawerLayout.isDrawerOpen(GravityCompat.START))
                _drawerLayout.closeDrawer(GravityCompat.START)

            startActivity(MyOneParamsActivity.createIntent(this@NavigationActivity))
        }

    }

    /**
     * Receives MenuManager results while the activity is started; the result type is routed
     * through setLeftMenu, where 0 rebuilds tags, 1 rebuilds categories, and other values do
     * nothing.
     */
    private val onLeftMenuUpdated = observer { _, r: Result ->
        setLeftMenu(r.type)
    }

    companion object {
        val TAG = "NavigationActivity"
        val POST_LINK_EXTRA = "fr.norralio.app.NavigationActivity.POST_LINK_EXTRA"
        val POST_ID_EXTRA = "fr.norralio.app.NavigationActivity.POST_ID_EXTRA"
        val FLASH_EXTRA = "fr.norralio.app.NavigationActivity.FLASH_EXTRA"

        /**
         * The flag is stored as the text "true"; checkIntent reads it back with toBoolean.
         */
        fun newIntentFlash(context: Context): Intent {
            val intent = Intent(context, NavigationActivity::class.java)
            intent.putExtra(FLASH_EXTRA,"true")
            return intent
        }

        fun newIntent(context: Context): Intent {
            return Intent(context, NavigationActivity::class.java)
        }

        /**
         * The post flag decides which extra carries data; a post id must be numeric, because
         * checkIntent calls toInt on it.
         */
        fun newIntent(context: Context,data : String, post : Boolean): Intent {
            val intent = Intent(context, NavigationActivity::class.java)
            if(post){
                intent.putExtra(POST_ID_EXTRA,data)
            } else {
                intent.putExtra(POST_LINK_EXTRA, data)
            }
            return intent
        }
    }


    fun changeOnMyOnePage(){
        _viewpager.currentItem = 2
    }

    fun openNotifiationsActivity() {
        startActivity(NotificationsActivity.createIntent(this))
    }

    /**
     * Any index other than 1 or 2, including 0, is reported as the ONE page.
     */
    private fun setHomePageDescriptor(index: Int) {
        val page = when (index) {
            1 -> AnalyticsPageDescriptor.FLASH
            2 -> AnalyticsPageDescriptor.MY_ONE
            else -> AnalyticsPageDescriptor.ONE

        }
        NorraLioUtils.sendScreenName(this, page)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the jobs of this dispatcher, including the recurring update job from
        // setUpdateService, so that job only runs while this activity exists.
        mDispatcher.cancelAll()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(R.layout.activity_navigation)

        // Removes any fragment found in the container and shows the pager before the pager and
        // tabs are wired up.
        showViewPager(true)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The returned token is discarded.
        FirebaseInstanceId.getInstance().token
        setUpdateService()

        val mDrawerToggle = ActionBarDrawerToggle(this, _drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        _drawerLayout.addDrawerListener(mDrawerToggle)
        mDrawerToggle.syncState()
        _navView.setNavigationItemSelectedListener(this)

        _viewpager.adapter = mFragmentTabPagerAdapter
        _viewpager.addOnPageChangeListener(mOnPageChangeListener)
        _tabLayout.setupWithViewPager(_viewpager)

        // The settings icon lives in the action view of the nav_my_one entry, giving it a click
        // separate from selecting the entry; the layout must supply that action view and icon or
        // this line throws.
        _navView.menu.findItem(R.id.nav_my_one).actionView.findViewById<ImageView>(R.id.iconSettings).setOnClickListener(mOnSettingsClickListener)

        // Code 0 rebuilds the tags group and code 1 the categories group. onLeftMenuUpdated sends
        // Result types through this same switch, and any other code is ignored.
        setLeftMenu(0)
        setLeftMenu(1)

        // The starting page comes from the options manager, with 0 used when it yields null; the
        // descriptor is sent directly so the first page is reported as well.
        val fragmentId = optionsWpManager?.getIndexFirstPage() ?:  0
        _viewpager.currentItem = fragmentId
        setHomePageDescriptor(fragmentId)


        // Handled after the pager is set up, so a flash intent can override the starting page with
        // page 1.
        checkIntent(intent)
    }

    /**
     * Handles at most one action per intent, in priority order: post id, then the flash flag, then
     * the deep link.
     */
    private fun checkIntent(intent: Intent) {

        val deeplink = intent.getStringExtra(POST_LINK_EXTRA)
        val flashExtra = intent.getStringExtra(FLASH_EXTRA)
        // True only when the extra reads "true" in any letter case; a missing or empty extra
        // counts as false.
        val isFlash = if (!TextUtils.isEmpty(flashExtra)) flashExtra!!.toBoolean() else false
        val stringExtra = intent.getStringExtra(POST_ID_EXTRA)

        // A non-numeric id makes toInt throw; an id of 0 or less falls through to the flash and
        // deep link checks.
        if (!stringExtra.isNullOrEmpty() && stringExtra.toInt() > 0) {
            Log.d(TAG, "post id $stringExtra")
            NorraLioUtils.sendAnalyticsEvent(this, "open", "notification", stringExtra)
            startActivity(PostActivity.createIntent(this, stringExtra.toInt()))
        } else if (isFlash) {
            _viewpager.currentItem = 1
            NorraLioUtils.sendAnalyticsEvent(this, "open", "notification", "flash")

        } else if (!deeplink.isNullOrEmpty()) {

            // Language-aware link matching only applies to the Matins build
            if (BuildConfig.FLAVOR_solution == "matins") {
                // The post opens only when some language url_part found in the link equals the
                // current language's part, and at most once; for example with current part "en" a
                // link containing "en" opens it, while a link matching only other languages opens
                // nothing.
                val linkToMatch = deeplink!!
                val langs = langManager.getLangs()
                val currentId = NorraLioUtils.getWpId(this)
                // singleOrNull gives null when no language or several share the current id; no
                // part then equals it and nothing opens.
                val currentLang = langs.singleOrNull { it.id == currentId }
                // Longest parts are tried first; each part is compiled as a regular expression, so
                // characters such as "." match more than themselves.
                val urls = langs.map { it.url_part }.sortedByDescending { it.length }
                var isMatched = false

                urls.forEach { url ->
                    val pattern = Pattern.compile(url)
                    if (!isMatched && pattern.matcher(linkToMatch).find()) {
                        if (url == currentLang?.url_part) {
                            startActivity(PostActivity.createIntent(this, deeplink))
                            isMatched = true
                        }
                    }
                }
            } else {
                startActivity(PostActivity.createIntent(this, deeplink))
            }

        }
        // Removing the extras means a later check of this same Intent object finds nothing left to
        // handle.
        intent.removeExtra(POST_LINK_EXTRA)
        intent.removeExtra(POST_ID_EXTRA)
        intent.removeExtra(FLASH_EXTRA)
    }


    override fun onStart() {
        super.onStart()
        // Registered in onStart and removed in onStop, so menu and request updates arrive only
        // while the activity is started.
        menuManager.stateObservable += onLeftMenuUpdated
        setObserver()
    }

    override fun onStop() {
        super.onStop()
        removeObserver()
        menuManager.stateObservable -= onLeftMenuUpdated
    }

    override fun onResume() {
        super.onResume()
        // Request progress changes that happened while stopped were not observed, so the bar is
        // reset from the manager's current state.
        setRequestProgress(postManager.isRequesting)
        if (isBackFromBackground()) {
            // The flag is cleared before Launcher starts so the next resume does not start it
            // again.
            NorraLioUtils.FROM_BACKGROUND = false
            startActivity(Intent(this, Launcher::class.java))
        }
        setHomePageDescriptor(_viewpager.currentItem)

    }

    private fun setObserver() {
        postManager.observeFlux(this)
    }

    private fun removeObserver() {
        postManager.removeFluxObserver(this)
    }


    private fun setUpdateService() {

        // Recurring job with this activity's TAG as its tag, due between 900 and 960 seconds after
        // each run; mustSchedule throws if the dispatcher cannot schedule it.
        val myJob = mDispatcher.newJobBuilder()
            .setService(UpdateService::class.java)
            .setTag(TAG)
            .setRecurring(true)
            .setTrigger(Trigger.executionWindow(15 * 60, 15 * 60 + 60))
            .build()

        mDispatcher.mustSchedule(myJob)
    }

    private fun setLeftTagsMenu() {
        // Each call starts its own thread, so the two calls in onCreate run side by side, each
        // filling a different group.
        Thread(Runnable {
            // Only the database read runs here; setLeftMenuTags empties and refills the group on
            // the UI thread.
            val dbGroupItems = menuManager.selectLeftTagsMenu()
            setLeftMenuTags(dbGroupItems)
        }).start()
    }

    private fun setLeftCategoriesMenu() {
        Thread(Runnable {
            val dbGroupItems = menuManager.selectLeftCategoriesMenu()
            setLeftMenuCategories(dbGroupItems)
        }).start()
    }

    private fun setLeftMenu(code : Int){
        when(code){
            0 -> setLeftTagsMenu()
            1 -> setLeftCategoriesMenu()
        }
    }

    /**
     * Empties the group and re-adds every item with the same order value, so entries keep the
     * list's order; custom_tag ids are negated, e.g. 12 becomes -12.
     */
    private fun setLeftMenuCategories(items: List<DbLeftMenuItem>) {
        runOnUiThread {
            val navMenu = _navView.menu
            navMenu.removeGroup(R.id.menu_categories)
            items.forEach {
                val id = if (it.type == "custom_tag") (it.id) * -1 else it.id
                navMenu.add(R.id.menu_categories, id, 1, it.title)
            }
        }
    }

    /**
     * Same rebuild as setLeftMenuCategories, for the tags group; the custom_tag negation matches
     * the one in onLinkPressed.
     */
    private fun setLeftMenuTags(items: List<DbLeftMenuItem>) {
        runOnUiThread {
            val navMenu = _navView.menu
            navMenu.removeGroup(R.id.menu_tags)
            items.forEach {
                val id = if (it.type == "custom_tag") (it.id) * -1 else it.id
                navMenu.add(R.id.menu_tags, id, 1, it.title)
            }
        }
    }

    /**
     * Back first closes the drawer; on one of the three pager entries it leaves normally,
     * otherwise it returns to the first page; a null selection is not in the set and also returns
     * there.
     */
    override fun onBackPressed() {
        if (_drawerLayout.isDrawerOpen(GravityCompat.START))
            _drawerLayout.closeDrawer(GravityCompat.START)
        else if (setOf(R.id.nav_one, R.id.nav_flash, R.id.nav_my_one).contains(mSelectedMenuItem?.itemId))
            super.onBackPressed()
        else
            onNavigationItemSelected(_navView.menu.findItem(R.id.nav_one))

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_search -> {
                openSearchPostActivity()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Any id that is not one of the four fixed entries is treated as a category or tag id from the
     * rebuilt groups, which may be negative for custom tags.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        mSelectedMenuItem?.isChecked = false
        mSelectedMenuItem = item

        when (item.itemId) {
            R.id.nav_one -> {
                setNavFormat(true, null, -1)
                item.isChecked = true
                showViewPager(true)
                // Refreshes the adapter and moves to the page 500 ms later, after the drawer has
                // begun closing below.
                _viewpager.postDelayed({
                    _viewpager.adapter?.notifyDataSetChanged()
                    _viewpager.currentItem = 0
                }, 500)

            }

            R.id.nav_flash -> {
                setNavFormat(true, null, -1)
                showViewPager(true)
                _viewpager.postDelayed({
                    _viewpager.adapter?.notifyDataSetChanged()
                    _viewpager.currentItem = 1
                }, 500)
                item.isChecked = true
            }

            R.id.nav_my_one -> {
                setNavFormat(true, null, -1)
                showViewPager(true)
                _viewpager.postDelayed({
                    _viewpager.adapter?.notifyDataSetChanged()
                    _viewpager.currentItem = 2
                }, 500)
                item.isChecked = true

            }

            R.id.nav_settings -> {
                setNavFormat(true, null, -1)
                // Settings shows in the fragment container with the pager hidden.
                showViewPager(false)
                setFragmentParams()
                item.isChecked = true

            }

            else -> {
                showViewPager(false)
                setFragmentCategory(item.itemId)
                item.isChecked = true
                // Without a title the toolbar keeps whatever format it had.
                if (item.title != null)
                    setNavFormat(false, item.title.toString(), -1)
            }

        }

        _drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        return true
    }

    /**
     * Showing the pager removes the container's fragment, so leaving a category drops it; hiding
     * only swaps visibility and callers then replace the fragment.
     */
    private fun showViewPager(isShow: Boolean) {
        if (isShow) {
            val fragment = supportFragmentManager.findFragmentById(_fragContainer.id)
            if (fragment != null)
                supportFragmentManager.beginTransaction().remove(fragment).commit()
            _fragContainer.visibility = View.GONE
            _viewpager.visibility = View.VISIBLE
            _tabLayout.visibility = View.VISIBLE
        } else {
            _tabLayout.visibility = View.GONE
            _viewpager.visibility = View.GONE
            _fragContainer.visibility = View.VISIBLE
        }
    }

    private fun unCheckAllMenuItems(menu: Menu) {
        (0 until menu.size()).map { menu.getItem(it) }.forEach {
            if (it.hasSubMenu()) {
                unCheckAllMenuItems(it.subMenu)
            } else {
                it.isChecked = false
            }
        }
    }

    private fun setFragmentCategory(categoryId: Int) {
        supportFragmentManager.beginTransaction().replace(_fragContainer.id, PostsFragment.newInstance(categoryId)).commit()
    }

    private fun setFragmentParams() {
        supportFragmentManager.beginTransaction().replace(_fragContainer.id, ParamsFragment.newInstance()).commit()

    }

    private fun openSearchPostActivity() {
        startActivity(SearchPostActivity.createIntent(this))
    }

    /**
     * Tag ids are negated the same way as custom_tag menu ids before opening the posts list in the
     * container.
     */
    override fun onLinkPressed(isTag: Boolean, id: Int) {
        setFragmentCategory(if (isTag) id * -1 else id)
        showViewPager(false)
    }

    /**
     * Default format shows the toolbar image and hides the title; -1 as color always gives the
     * theme colours.
     */
    private fun setNavFormat(isDefault: Boolean, title: String?, color: Int) {
        _toolbarIv.visibility = if (isDefault) View.VISIBLE else View.GONE
        supportActionBar?.setDisplayShowTitleEnabled(!isDefault)
        setToolbarColor(isDefault, color)
        if (!isDefault) {
            supportActionBar?.title = title
        }
    }

    fun setToolbarColor(isDefault: Boolean, color: Int) {

            // -1 works as a marker for the theme colours, the same as the default format.
            if (isDefault || color == -1) {
                toolbar.setBackgroundColor(ResourceHelper.getColor(this, R.color.colorPrimary))
                setStatusBarColor(ResourceHelper.getColor(this, R.color.colorPrimaryDark))
            } else {
                toolbar.setBackgroundColor(color)
                var hslBackColor = FloatArray(3)
                // Colours are compared in HSL so the blend changes lightness smoothly instead of
                // mixing RGB channels.
                ColorUtils.colorToHSL(color, hslBackColor)
                var hslBlack = FloatArray(3)
                ColorUtils.colorToHSL(ResourceHelper.getColor(this, R.color.black), hslBlack)
                val resultHsl = FloatArray(3)
                // A ratio of 0.1 keeps 90% of the toolbar colour and blends in 10% of black,
                // giving a slightly darker status bar.
                ColorUtils.blendHSL(hslBackColor, hslBlack, 0.1f, resultHsl)
                setStatusBarColor(ColorUtils.HSLToColor(resultHsl))
            }

    }

    private fun setStatusBarColor(resultColor: Int) {
        // Status bar colour can only be set from API 21; on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resultColor
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents delivered to the running instance go through the same handling as the one used
        // at creation.
        checkIntent(intent)
    }

    override fun update(observable: Observable, o: Any?) {
        // Only PostsManager.Flux notifications change the bar; any other observable is ignored.
        if (observable is PostsManager.Flux) {
            setRequestProgress(observable.isRequesting)
        }
    }

    fun setRequestProgress(visible: Boolean) {
        Log.d(TAG, "setRequestProgress: $visible")
        // Observer updates may come from another thread, so the view change is posted to the UI
        // thread.
        runOnUiThread {
            _toolbarProgressBar.visibility = if (visible) View.VISIBLE else View.GONE

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result for request code 1487 restarts through Launcher with false and finishes
        // this activity.
        if (requestCode == 1487 && resultCode == Activity.RESULT_OK) {
            startActivity(Launcher.createIntent(this, false))
            this.finish()
        }
    }

}
