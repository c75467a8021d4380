// Stand-in for the Taboola recommendation widget: an empty FrameLayout usable from code and
// layouts. No recommendation server here, so fetchContent shows nothing; the page URL and id it
// was given are kept, readable through getPageUrl() and getPageId().
package com.taboola.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TaboolaWidget extends FrameLayout {
    private String pageUrl;
    private String pageId;

    public TaboolaWidget(Context context) {
        super(context);
    }

    public TaboolaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Like setMode, setPlacement, setPageType and setTargetType, this ignores its argument and
     * returns the widget; Taboola's widget keeps these values for its request.
     */
    public TaboolaWidget setPublisher(String publisher) {
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        return this;
    }

    public TaboolaWidget setPlacement(String placement) {
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        return this;
    }

    public TaboolaWidget setPageId(String pageId) {
        this.pageId = pageId;
        return this;
    }

    public TaboolaWidget setTargetType(String targetType) {
        return this;
    }

    public void fetchContent() {
    }

    /** The page URL given to the widget (a run reads what was recorded here). */
    public String getPageUrl() {
        return pageUrl;
    }

    public String getPageId() {
        return pageId;
    }
}
