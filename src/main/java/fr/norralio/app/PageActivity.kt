/*
 * Shows a single page as HTML in a WebView. The menu id comes from the launching intent, and
 * PageManager resolves it to a page. The page content is placed into an HTML template read from
 * the assets. Protocol-relative sources are rewritten to https before the result is loaded with
 * the assets folder as base URL. The page title fills the toolbar and is also sent as the screen
 * name.
 */
package fr.norralio.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.MenuItem
import android.webkit.WebChromeClient
import android.webkit.WebSettings

import fr.norralio.app.managers.PageManager
import fr.norralio.app.utils.AnalyticsPageDescriptor
import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.library.utils.manager.get.M

import java.io.IOException

import kotlinx.android.synthetic.main.activity_page.*

class PageActivity : AppCompatActivity() {

    companion object {
        /**
         * Key shared by createIntent and getMenuIdFromExtra.
         */
        private var EXTRA_MENU_ID = "extra_menu_id"

        fun createIntent(context: Context, menuId: Int): Intent {
            val intent = Intent(context, PageActivity::class.java)
                    .putExtra(EXTRA_MENU_ID, menuId)
            return intent
        }
    }

    private val menuManager by lazy { M.get(this, PageManager::class.java) }

    // Stays -1 when the intent has no extra; selectPage receives that value unchanged.
    private var menuId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page)
        menuId = getMenuIdFromExtra()
        val menu = menuManager.selectPage(menuId)
        setSupportActionBar(_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        setWebview()
        var template = loadHtmlTemplate()
        // With a null or empty template both replacements are skipped, and that value goes to
        // loadDataWithBaseURL as is.
        if ((template != null) && !TextUtils.isEmpty(template)) {
            // A missing page or null content becomes an empty string, so the placeholder is still
            // removed.
            var content = menu?.content ?: ""
            template = template!!.replace("\$content\$", content)
            // Turn protocol-relative sources into https ones
            val regex = Regex("(src=\"|src=')//")
            template = template!!.replace(regex, "\$1https://")
        }

        // Relative paths inside the template resolve against the app's asset files.
        _pageWv.loadDataWithBaseURL("file:///android_asset/", template, "text/html", "utf-8", null)

        supportActionBar?.title = menu?.title
        supportActionBar?.setDisplayShowTitleEnabled(true)
        setPageDescriptor(menu?.title ?: "")
    }

    private fun setPageDescriptor(page: String) {
        val pageDescriptor = AnalyticsPageDescriptor.PAGE(page)
        NorraLioUtils.sendScreenName(this, pageDescriptor)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebview() {
        _pageWv.webViewClient = WebviewController(this)
        _pageWv.webChromeClient = WebChromeClient()
        // Cached copies are used even when stale; the network is used only when nothing is cached.
        _pageWv.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        _pageWv.settings.domStorageEnabled = true
        _pageWv.settings.javaScriptEnabled = true
        _pageWv.settings.pluginState = WebSettings.PluginState.ON_DEMAND
        _pageWv.settings.builtInZoomControls = false
        _pageWv.settings.displayZoomControls = (false)
    }

    private fun loadHtmlTemplate(): String? {
        try {
            val open = resources.assets.open("template_pages.html")
            // The buffer is sized from available() and filled by one read call. String(read)
            // decodes it with the platform default charset.
            val read = ByteArray(open.available())
            open.read(read)
            open.close()
            return String(read)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    private fun getMenuIdFromExtra(): Int {
        return intent.getIntExtra(EXTRA_MENU_ID, -1)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val itemId = menuItem.itemId
        // After going back, control still falls through to the superclass, whose result is
        // returned.
        if (itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(menuItem)
    }
}
