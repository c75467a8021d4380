/*
 * Shows one article in a WebView, resolved from a numeric id or a link passed in the launching
 * intent. getPost looks the post up locally through PostsManager; if it is absent, it shows a
 * progress bar, asks the manager to pull it and sets `called`. When the manager's state observable
 * then fires, getPost runs again or a not-found dialog appears. Once the post is known, setData
 * fills an HTML asset template with the post's fields and loads it, adds a Taboola widget below,
 * and rebuilds the menu so sharing uses the post link. The observer is attached only between
 * onStart and onStop.
 */
package fr.norralio.app

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.MenuItemCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.ShareActionProvider
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import com.taboola.android.TaboolaWidget

import fr.norralio.app.api.Result
import fr.norralio.app.database.DbPost
import fr.norralio.app.managers.AuthorManager
import fr.norralio.app.managers.CategoryManager
import fr.norralio.app.managers.MediaManager
import fr.norralio.app.managers.PostsManager
import fr.norralio.app.utils.AnalyticsPageDescriptor
import fr.norralio.app.utils.NorraLioUtils
import fr.norralio.app.views.VideoEnabledWebChromeClient
import fr.obderia.kotlin.lib.kobservation.intf.Observer
import fr.obderia.kotlin.lib.kobservation.observer
import fr.obderia.library.utils.manager.get.M

import java.io.IOException

import kotlinx.android.synthetic.main.activity_post.*

import org.joda.time.DateTime

class PostActivity : ParentActivity() {

    companion object {
        val TAG = "PostActivity"
        /**
         * Each createIntent puts exactly one of these two extras; onCreate reads both.
         */
        val POST_ID_EXTRA = "fr.norralio.app.PostActivity.POST_ID_EXTRA"
        val POST_LINK_EXTRA = "fr.norralio.app.PostActivity.POST_LINK_EXTRA"

        /**
         * With this intent mPostId is the given id, so getPost looks the post up by id and pulls
         * by the id's string form.
         */
        fun createIntent(context: Context, postId: Int): Intent {
            return Intent(context, PostActivity::class.java).apply {
                putExtra(PostActivity.POST_ID_EXTRA, postId)
            }
        }

        /**
         * With this intent there is no id extra, so mPostId becomes -1 and getPost looks the post
         * up and pulls it by this link.
         */
        fun createIntent(context: Context, postLing: String): Intent {
            return Intent(context, PostActivity::class.java).apply {
                putExtra(PostActivity.POST_LINK_EXTRA, postLing)
            }
        }
    }

    /**
     * Replaced in onCreate; -1 there means no id was given.
     */
    private var mPostId = 0
    private var mPostLink = ""
    /**
     * Null until getPost finds the post; every reader uses safe calls, so before loading they fall
     * back to empty strings or the unknown label.
     */
    private var mDbPost: DbPost? = null

    private val categoryManager by lazy { M.get<CategoryManager>(this) }
    private val postManager by lazy { M.get<PostsManager>(this) }
    /**
     * Lazy because it calls findViewById, so it must not be touched before setContentView;
     * setWebview is its first use, after the layout is set.
     */
    val webChromeClient by lazy {
        VideoEnabledWebChromeClient(findViewById(R.id.nonVideoLayout), findViewById(R.id.videoLayout), null, findViewById(R.id._contentWv))
    }

    /**
     * Runs on the UI thread and does nothing unless `called` is true, so state changes not
     * triggered by this screen's own pull are ignored.
     */
    private val onPostManagerUpdated: Observer<Result> = observer { _, new: Result ->
        runOnUiThread {
            if (called) {
                _loadingProgressBar.visibility = View.GONE
                // An empty searchPosts list counts as a failed pull even when the result reports
                // success.
                if (new.success && !postManager.searchPosts.isEmpty()) {
                    getPost()
                } else {
                    showAlertPostNotExist()
                }
                called = false
            }
        }
    }
    /**
     * True only between a pullPost issued by getPost and the next observer callback.
     */
    internal var called: Boolean = false

    private fun getAuthorName(): String {
        // takeUnless turns an empty stored name into null, so "" falls through to the
        // AuthorManager lookup and finally to the unknown string.
        var author = mDbPost?.authorName?.takeUnless{TextUtils.isEmpty(it)}
        if (author == null) {
            author = M.get<AuthorManager>(this).selectAuthor(mDbPost?.author)?.name ?: getString(R.string.unknown)
        }
        // Both branches produce a non-null String, so this assertion cannot throw.
        return author!!
    }

    private fun getCategoryName(): String {
        return categoryManager.selectCategory(mDbPost?.categories)?.name ?: getString(R.string.unknown)
    }

    /**
     * Returns null when the template asset cannot be read, and an empty template unchanged.
     */
    fun getHtml(): String? {
        // Recuperation des infos de l'article
        val categorie = getCategoryName()
        val auteur = getAuthorName()
        // Joda's DateTime treats a null instant as now, so a missing timestamp shows the current
        // time.
        val dateMaj = DateTime(mDbPost?.modif_ts).toString(getString(R.string.date_full_format))
        val datePost = DateTime(mDbPost?.ts).toString(getString(R.string.date_full_format))

        val metaInfos = getString(R.string.post_source_and_dates, auteur, datePost, dateMaj)
        val mediaManager = M.get<MediaManager>(this)
        // A post without media passes "" to the manager, and a null URL becomes "".
        val urlImage = mediaManager.getMediaUrl(mDbPost?.media ?: "") ?: ""
        val caption = mediaManager.getCaption(mDbPost?.media ?: "")?.replace("<p>", "<p class=\"wp-caption-text\">") ?: ""

        // Recuperation de la couleur specifique a la categorie
        val category = categoryManager.selectCategory(mDbPost?.categories)
        // Used when no category matches or the category has no color.
        val color = category?.color ?: "#00a7da"

        // Assignation des informations a la template html
        val template = loadHtmlTemplate()
        // Both null and "" skip the substitutions and are returned as they are; setData then loads
        // nothing.
        return if (!template.isNullOrEmpty()) {
            template?.replace("\$category\$", categorie)
                    ?.replace("\$title\$", mDbPost?.title ?: "")
                    ?.replace("\$author\$", metaInfos.takeIf{!TextUtils.isEmpty(it)} ?: "")
                    ?.replace("\$imageUrl\$", urlImage.takeIf{!TextUtils.isEmpty(it)} ?: "")
                    ?.let {
                        // The norralio flavor fills the excerpt with its p tags stripped. Other
                        // flavors remove the whole h2 element, which works only if the template
                        // has that exact markup.
                        if (BuildConfig.FLAVOR_solution == "norralio") {
                            it.replace("\$excerpt\$", mDbPost?.excerpt?.replace("<p>", "")?.replace("</p>", "") ?: "")
                        } else {
                            it.replace("<h2 class=\"chapo\">\$excerpt\$</h2>", "")
                        }
                    }
                    ?.replace("\$content\$", mDbPost?.content ?: "")
                    ?.replace("\$color\$", color)
                    ?.replace("\$colorBorder\$", color)
                    ?.replace("\$caption\$", caption)
                    ?.replace("\$copyright\$", "")
                    // protocol-relative sources are forced to https, keeping the src attribute
                    ?.replace("(src=\"|src=')//".toRegex(), "\$1https://")
        } else {
            template
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post)

        setSupportActionBar(_toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        //init intent data
        mPostId = intent.getIntExtra(POST_ID_EXTRA, -1)
        // A missing link extra becomes "", which getPost and the dialog treat as no link.
        mPostLink = intent.getStringExtra(POST_LINK_EXTRA) ?: ""

        // Sets up the WebView first, because getPost can call setData at once when the post is
        // already stored.
        setWebview()
        getPost()
    }

    private fun setPageDescriptor() {
        // If the post is still being pulled, the screen name is sent with an empty title.
        val pageDescriprot: AnalyticsPageDescriptor = AnalyticsPageDescriptor.POST(mDbPost?.title ?: "")
        NorraLioUtils.sendScreenName(this, pageDescriprot)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop. A pull that completes while stopped is not seen, and
        // `called` stays true.
        postManager.stateObservable.plusAssign(onPostManagerUpdated)
    }

    override fun onStop() {
        super.onStop()
        postManager.stateObservable.minusAssign(onPostManagerUpdated)
    }

    override fun onResume() {
        super.onResume()
        // finish() does not return early, so the screen name is still sent.
        if (this.isBackFromBackground()) finish()
        setPageDescriptor()
    }

    private fun setAds() {
        setBottomAd()
    }

    private fun setBottomAd() {
        // The short URL is preferred and the full link is the fallback; setShareIntent uses the
        // same rule.
        val articleUrl = if (TextUtils.isEmpty(mDbPost?.short_url)) mDbPost?.link else mDbPost?.short_url
        val taboolaWidget = TaboolaWidget(this).apply {
            setPublisher("TABOOLA_PUBLISHER_ID")
                    .setMode("thumbnails-a")
                    .setPlacement("App Below Article Thumbnails")
                    .setPageUrl(articleUrl)
                    .setPageType("article")
                    .setPageId(mDbPost?.id.toString())
                    .setTargetType("mix")
        }
        _bottomAdViewContainer.addView(taboolaWidget)
        taboolaWidget.fetchContent()
    }

    internal fun getPost() {
        val postmanager = M.get<PostsManager>(this)
        Log.d(TAG, "post id $mPostId post link $mPostLink")
        // A valid id takes precedence; -1 means the lookup goes by link.
        mDbPost = if (mPostId != -1) postmanager.selectPost(mPostId) else postmanager.selectPostByLink(mPostLink)

        if (mDbPost == null) {
            _loadingProgressBar.visibility = View.VISIBLE
            // Unlike the lookup, the pull key prefers the link and uses the id string only when
            // the link is empty.
            postmanager.pullPost(if (TextUtils.isEmpty(mPostLink)) mPostId.toString() else mPostLink)
            called = true
        } else {
            _loadingProgressBar.visibility = View.GONE
            setData()
        }
    }

    private fun setWebview() {
        val webViewClient = WebviewController(this)
        _contentWv.setWebViewClient(webViewClient)

        // Hides the system UI and keeps the screen on while a video plays full screen
        webChromeClient.setToggledFullscreenCallback(object : VideoEnabledWebChromeClient.ToggledFullscreenCallback {
            override fun toggledFullscreen(fullscreen: Boolean) {
                if (fullscreen) {
                    val attrs = window.attributes
                    // OR sets the fullscreen and keep-screen-on bits without touching other window
                    // flags.
                    attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                    attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    window.attributes = attrs

                    @Suppress("DEPRECATION")
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                } else {
                    val attrs = window.attributes
                    // AND with the inverted mask clears only those two bits.
                    attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                    attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
                    window.attributes = attrs

                    @Suppress("DEPRECATION")
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                }

            }
        })
        _contentWv.setWebChromeClient(webChromeClient)
    }

    private fun setData() {
        val html = getHtml()
        if (!TextUtils.isEmpty(html)) {
            // The asset base URL lets relative references in the template resolve to files in the
            // app's assets.
            _contentWv.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null)
        }
        // The ad block and the share intent both read the post, so they are set once it is known.
        setAds()
        // Triggers onCreateOptionsMenu again, so the share intent is rebuilt from the now-loaded
        // post.
        invalidateOptionsMenu()
    }

    internal fun showAlertPostNotExist() {
        val builder = AlertDialog.Builder(this).apply {
            setTitle(R.string.error).setMessage(R.string.post_not_found)
                    .setCancelable(false).setPositiveButton(R.string.action_close, DialogInterface.OnClickListener { dialog, which ->
                finish()
            })

            // The browser button is offered only when a link was passed; posts opened by id get
            // only the close button.
            if (!TextUtils.isEmpty(mPostLink)) {
                setNeutralButton(R.string.open_browser, DialogInterface.OnClickListener { dialogInterface, i ->
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mPostLink)))
                    finish()
                })
            }
        }
        builder.show()
    }

    private fun loadHtmlTemplate(): String? {
        var html: String?
        try {
            val ims = resources.assets.open("template_html.html")
            // The whole asset is read into a buffer sized by available(), in a single read call.
            val bytes = ByteArray(ims.available())
            ims.read(bytes)
            ims.close()
            html = String(bytes, Charsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
            // A null template makes getHtml return null, and nothing is loaded.
            html = null
        }

        return html
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_post, menu)

        val item = menu.findItem(R.id.share)
        setShareIntent(item)
        return true
    }

    private fun setShareIntent(item: MenuItem) {
        // Fetch and store ShareActionProvider
        val mShareActionProvider: ShareActionProvider = MenuItemCompat.getActionProvider(item) as ShareActionProvider

        var shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.setType("text/plain")
        // FLAG_ACTIVITY_NEW_DOCUMENT asks for the chosen share target to open as its own document
        // task.
        shareIntent.addFlags(getFlag())
        val link = if (TextUtils.isEmpty(mDbPost?.short_url)) mDbPost?.link else mDbPost?.short_url
        Log.d(TAG, "short url ${mDbPost?.short_url}\nsharing $link")
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mDbPost?.title)
        shareIntent.putExtra(Intent.EXTRA_TEXT, link)
        mShareActionProvider.setShareIntent(shareIntent)
    }

    private fun getFlag() : Int {
        return Intent.FLAG_ACTIVITY_NEW_DOCUMENT
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()

        Log.d(TAG, "options selected")
        when (id) {
            R.id.share -> {
                Log.d(TAG, "btn share")
                // The ShareActionProvider handles the actual sharing, so this only consumes the
                // click.
                return true
            }
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The comments screen receives the full post link under the "url" key.
     */
    private fun openComments() {
        val intent = Intent(this, FbCommentsActivity::class.java)
        intent.putExtra("url", mDbPost?.link)
        startActivity(intent)
    }

    override fun onBackPressed() {
        // The activity handles back only when the chrome client reports it did not handle the
        // press itself.
        if (!webChromeClient.onBackPressed()) {
            super.onBackPressed()
        }
    }
}
