/*
 * Moves a page's full-screen video into a container view and back, and tells an optional listener
 * each time. The web engine calls onShowCustomView with the video view, which is kept with its
 * callback until onHideCustomView removes it. onBackPressed leads into that same hide path.
 * isVideoFullscreen is the one flag both paths read, so a hide when no video is shown does
 * nothing.
 */
package fr.norralio.app.views;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a web page's video full screen: the video view goes into the video layout, which replaces
 * the non-video layout until the video leaves full screen or back is pressed.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View activityNonVideoView;
    private final ViewGroup activityVideoView;
    private final View loadingView;

    /**
     * True from onShowCustomView until onHideCustomView. videoView and videoViewCallback are set
     * on show and cleared on hide.
     */
    private boolean isVideoFullscreen;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    /**
     * loadingView may be null; it is then the default one while a video loads. The web view is the
     * one this client is set on; nothing more is needed from it.
     */
    public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, WebView webView) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
    }

    public void setToggledFullscreenCallback(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        isVideoFullscreen = true;
        videoView = view;
        videoViewCallback = callback;

        // INVISIBLE rather than GONE, so the page's layout keeps its place and size while the
        // video covers it.
        activityNonVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activityVideoView.setVisibility(View.VISIBLE);

        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // A hide with nothing shown, such as a second call after onBackPressed already hid the
        // video, returns here before touching any view or callback.
        if (!isVideoFullscreen) {
            return;
        }
        activityVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.removeView(videoView);
        activityNonVideoView.setVisibility(View.VISIBLE);

        if (videoViewCallback != null) {
            // Tells the engine that its custom view is gone, so it can leave its own full-screen
            // state.
            videoViewCallback.onCustomViewHidden();
        }
        // State is cleared before the listener runs, so the listener already sees the client out
        // of full screen.
        isVideoFullscreen = false;
        videoView = null;
        videoViewCallback = null;

        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The given view is made visible before it is handed over. This class never hides it
        // again.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }

    /**
     * Returns true when back closed a full-screen video, so the caller keeps its screen open.
     */
    public boolean onBackPressed() {
        if (isVideoFullscreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
