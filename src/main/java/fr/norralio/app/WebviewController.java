package fr.norralio.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Pattern;

public class WebviewController extends WebViewClient {
    public static final String TAG = "WebviewController";
    private Context mContext;

    public WebviewController(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d(TAG, "shouldOverrideUrlLoading: "+url);
        // Only site links ending in digits open in PostActivity. For example, a URL ending in
        // "/1234" matches. The "/" after the host keeps other hosts that begin with it out.
        if ((url.startsWith("https://www.technews.example/") || url.startsWith("http://www.technews.example/"))
                && Pattern.compile("(\\d+)$").matcher(url).find()) {
            Log.d(TAG, "shouldOverrideUrlLoading: regex ok "+url);
            mContext.startActivity(PostActivity.Companion.createIntent(mContext, url));
            return true;
        }
        // Every other URL goes to an outside viewer. Returning true stops the WebView from loading
        // it.
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }

}
