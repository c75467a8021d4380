// Stand-in for the Taboola recommendation widget: an empty FrameLayout usable from code and
// layouts. No recommendation server here, so the settings are not used and fetchContent shows
// nothing.
package com.taboola.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TaboolaWidget extends FrameLayout {

    public TaboolaWidget(Context context) {
        super(context);
    }

    public TaboolaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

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
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        return this;
    }

    public TaboolaWidget setPageId(String pageId) {
        return this;
    }

    public TaboolaWidget setTargetType(String targetType) {
        return this;
    }

    public void fetchContent() {
    }
}
