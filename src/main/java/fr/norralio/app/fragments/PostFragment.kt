/*
 * Shows one stored post inside a WebView, with a recommendation widget below it. onViewCreated
 * reads the post id from the arguments, sets up the WebView clients, loads the post from the
 * database and then adds the bottom widget. The post is turned into HTML by filling an asset
 * template, using the author, category and media managers for names, color, image and caption.
 * mDbPost is shared state: it is set once by getPost, and the html getter and the bottom widget
 * both read it afterwards.
 */
package fr.norralio.app.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import com.taboola.android.TaboolaWidget

import fr.norralio.app.BuildConfig
import fr.norralio.app.PostActivity
import fr.norralio.app.R
import fr.norralio.app.WebviewController
import fr.norralio.app.database.DbPost
import fr.norralio.app.managers.AuthorManager
import fr.norralio.app.managers.CategoryManager
import fr.norralio.app.managers.MediaManager
import fr.norralio.app.managers.PostsManager
import fr.norralio.app.views.CategoryLabelView
import fr.norralio.app.views.VideoEnabledWebChromeClient
import fr.norralio.app.views.VideoEnabledWebView
import fr.obderia.library.utils.manager.get.M

import java.io.IOException
import java.io.InputStream

import kotlinx.android.synthetic.main.fragment_post.*

import org.joda.time.DateTime

class PostFragment : Fragment() {

  private val categoryManager: CategoryManager by lazy { M.get(activity, CategoryManager::class.java) }

  /**
   * Taken from the arguments in onViewCreated; it becomes -1 when the fragment has no arguments.
   */
  private var mPostId: Int = 0
  private var mDbPost: DbPost? = null

  /**
   * Gets the author name matching the post
   */
  private val authorName: String
    get() {
      val authorName: String
      // Uses the stored author name when there is one; otherwise, including when no post is
      // loaded, it looks up the author record by id.
      if (TextUtils.isEmpty(if (mDbPost == null) null else mDbPost!!.authorName)) {
        val authorManager = M.get(context, AuthorManager::class.java)
        val dbAuthor = authorManager.selectAuthor(mDbPost?.author)

        // Falls back to the localized unknown string when no author record matches, so the getter
        // never returns null.
        authorName = dbAuthor?.name ?: getString(R.string.unknown)

      } else {
        authorName = if (mDbPost != null && mDbPost!!.authorName != null) mDbPost!!.authorName else getString(R.string.unknown)
      }

      return authorName
    }

  private val categoryName: String
    get() {
      val category = categoryManager.selectCategory(mDbPost?.categories)
      // Uses the category that selectCategory picks from the post's categories, or the unknown
      // string when none is found.
      return if (category == null) getString(R.string.unknown) else category.name
    }

  // Builds the post page from the html template
  val html: String?
    get() {

      val author = authorName
      val categoryName = categoryName
      // With no post, Joda DateTime receives a null instant, which it treats as the current time,
      // so both dates then show now.
      val modifiedDate = DateTime(if (mDbPost == null) null else mDbPost!!.modif_ts)

      val source = getString(R.string.post_source_and_dates, author, DateTime(if (mDbPost == null) null else mDbPost!!.ts).toString(getString(R.string.date_full_format)), modifiedDate.toString(getString(R.string.date_full_format)))

      val mediaManager = M.get(activity, MediaManager::class.java)
      val imageUrl = mediaManager.getMediaUrl(mDbPost?.media)
      var caption: String? = mediaManager.getCaption(mDbPost?.media)
      // Gives caption paragraphs the wp-caption-text class; a null caption becomes an empty string
      // so the later replace always has a value.
      caption = caption?.replace("<p>", "<p class=\"wp-caption-text\">") ?: ""
      val category = categoryManager.selectCategory(mDbPost?.categories)

      // This color fills both the $color$ and $colorBorder$ tokens of the template.
      val color = category?.color ?: "#00a7da"
      // Check template
      var html: String? = loadHtmlTemplate()
      // When the template cannot be read, html stays null and no token is replaced, so setData
      // loads nothing.
      if (html != null && !TextUtils.isEmpty(html)) {

        html = html.replace("\$category\$", categoryName)
        html = html.replace("\$title\$", mDbPost?.title ?: "")
        html = html.replace("\$author\$", if (TextUtils.isEmpty(source)) "" else source)
        html = html.replace("\$imageUrl\$", if (TextUtils.isEmpty(imageUrl)) "" else imageUrl)
        // Strips paragraph tags from the excerpt so it can sit inline in the template.
        val excerpt = mDbPost?.excerpt?.replace("<p>", "")?.replace("</p>", "") ?: ""
        html = html.replace("\$excerpt\$", excerpt)
        html = html.replace("\$content\$", mDbPost?.content ?: "")
        html = html.replace("\$color\$", color)
        html = html.replace("\$colorBorder\$", color)
        html = html.replace("\$caption\$", caption)
        html = html.replace("\$copyright\$", "")
        // protocol-relative sources are forced to https, keeping the src attribute
        html = html.replace(("(src=\"|src=')//").toRegex(), "\$1https://")
      }


      return html
    }

  private fun displayContentAd(): NativeContentAdView {
    val inflater = activity?.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    return inflater.inflate(R.layout.view_native_ad_post, rootPostLl, false)
      as NativeContentAdView
  }

  // Fills the custom native ad view with the NativeContentAd assets
  private fun setAdContent(adView: NativeContentAdView, ad: NativeContentAd) {
    // Set the title from the NativeContentAd to the custom TextView
    adView.findViewById<TextView>(R.id.titleTv).apply {
      text = ad.headline
      adView.headlineView = this
    }

    // Links the image from the NativeContentAd to the custom image in the
    // custom view
    adView.findViewById<SimpleDraweeView>(R.id.postImage).apply {
      if (ad.images.size > 0) {
        setImageURI(ad.images[0].uri, null)
      }
      adView.imageView = this
    }

    adView.findViewById<TextView>(R.id.advertiser).apply {
      text = ad.advertiser
      adView.advertiserView = this
    }

    // This method tells the Google Mobile Ads SDK that you have finished populating your
    //custom native ad view with native ad assets.
    adView.nativeAd = ad

    adView.findViewById<ProgressBar>(R.id.addProgress).visibility = View.GONE
    adView.findViewById<CategoryLabelView>(R.id.categoryLabel).visibility = View.VISIBLE
    adView.findViewById<TextView>(R.id.titleTv).visibility = View.VISIBLE
    adView.findViewById<SimpleDraweeView>(R.id.postImage).visibility = View.VISIBLE
    adView.findViewById<TextView>(R.id.advertiser).visibility = View.VISIBLE
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_post, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The order below matters: setWebview must attach the clients before getPost loads content,
    // and setAds runs last because the bottom widget reads the link and id of the post that
    // getPost loaded.
    mPostId = arguments?.getInt(POST_ID_EXTRA) ?: -1
    setWebview()
    getPost()
    setAds()
  }

  private fun setWebview() {
    val webviewController = WebviewController(activity)
    // WebviewController handles page navigation, while the chrome client set below handles video
    // and the fullscreen switch.
    _contentPostWv.webViewClient = webviewController

    // Video is shown in videoPostLayout while nonVideoPostLayout holds the normal content; a new
    // client is made for each view because the synthetic views belong to the current view.
    webChromeClient = VideoEnabledWebChromeClient(nonVideoPostLayout, videoPostLayout, null, _contentPostWv)
    webChromeClient.setToggledFullscreenCallback(object : VideoEnabledWebChromeClient.ToggledFullscreenCallback {
      override fun toggledFullscreen(fullscreen: Boolean) {
        // Fullscreen video: hide the status bar and keep the screen on
        if (fullscreen) {
          var attrs: WindowManager.LayoutParams? = activity?.window?.attributes
          // Each flag is added with a bitwise or, so the other window flags stay set.
          attrs?.flags = attrs?.flags!! or WindowManager.LayoutParams.FLAG_FULLSCREEN
          attrs?.flags = attrs?.flags!! or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
          activity?.window?.attributes = attrs
          activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
        } else {
          var attrs: WindowManager.LayoutParams? = activity?.window?.attributes
          // Each flag is cleared by and-ing with its inverse, which removes only that bit, for
          // example FLAG_FULLSCREEN, and keeps the rest.
          attrs?.flags = attrs?.flags!! and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
          attrs?.flags = attrs?.flags!! and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
          activity?.window?.attributes = attrs
          activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }

      }
    })

    _contentPostWv.webChromeClient = webChromeClient
  }


  /**
   * Loads html template
   */
  private fun loadHtmlTemplate(): String? {
    var result: String? = null
    try {
      // The template is a bundled asset; its $name$ tokens are filled by the html getter.
      var `is`: InputStream? = resources.assets.open("template_html.html")

      val size = `is`!!.available()

      val buffer = ByteArray(size)
      `is`.read(buffer)
      `is`.close()
      // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
      result = String(buffer)
    } catch (e: IOException) {
      // A read failure is only logged, and the method returns null.
      e.printStackTrace()
    }

    return result
  }

  /**
   * Loads post from db
   */
  private fun getPost() {
    val postsManager = M.get(activity, PostsManager::class.java)

    Log.d(PostActivity.TAG, "post id " + mPostId)
    mDbPost = postsManager.selectPost(mPostId)

    // With no post, the spinner is replaced by the message view and the WebView is left empty.
    if (mDbPost == null) {
      _loadingPostProgressBar.visibility = View.GONE
      messageTv.visibility = View.VISIBLE
      return
    } else {
      _loadingPostProgressBar.visibility = View.GONE
      messageTv.visibility = View.GONE
    }

    setData()
  }

  private fun setData() {
    val data = html
    if (!TextUtils.isEmpty(data)) {
      // With the asset base URL, relative links in the template resolve to files bundled in the
      // app's assets folder.
      _contentPostWv.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null)
    }
  }

  /**
   * Built in setWebview for each view the fragment creates, because the synthetic layout views
   * exist only once the fragment's view is created and change when it is created again.
   */
  private lateinit var webChromeClient: VideoEnabledWebChromeClient

  companion object {

    val POST_ID_EXTRA = "fr.norralio.app.fragment.PostFragment.POST_ID_EXTRA"

    /**
     * The id is put in the arguments bundle, so it is still there when the system recreates the
     * fragment; onViewCreated reads it back with POST_ID_EXTRA.
     */
    fun newInstance(postId: Int): Fragment {

      val bundle = Bundle()
      bundle.putInt(POST_ID_EXTRA, postId)

      val fragment = PostFragment()
      fragment.setArguments(bundle)

      return fragment
    }
  }

  //region Ads

  /**
   * Handles ads
   */
  private fun setAds() {
    setBottomAd()
  }

  /**
   * Sets top ads
   */
  private fun setTopAd() {
    val adRequest = AdRequest.Builder().build()

    val adView = AdView(activity)
    rootPostLl.addView(adView, 0)

    val handler = Handler(Looper.getMainLooper())
    handler.postDelayed({
      with(adView) {
        adSize = AdSize.LARGE_BANNER
        adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        loadAd(adRequest)
      }
    }, 500)
  }

  private fun setBottomAd() {
    // Uses the short URL when it is non-empty and otherwise the full link; with no post loaded,
    // both are null.
    val link = if (TextUtils.isEmpty(mDbPost?.short_url)) mDbPost?.link else mDbPost?.short_url
    Log.d("PostFragment", "add link : $link")

    val placement = TaboolaWidget(context)
    placement.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    placement.setPublisher(BuildConfig.TABOOLA_PUBLISHER_ID)
      .setMode("thumbnails-a")
      .setPlacement("App Below Article Thumbnails")
      .setPageUrl(link)
      .setPageType("article")
      .setPageId(mDbPost?.id.toString())
      .setTargetType("mix")

    // The widget is added to its container before fetchContent asks for the recommendations.
    _bottomPostAdViewContainer.addView(placement)

    placement.fetchContent()
  }


    //endregion
}
