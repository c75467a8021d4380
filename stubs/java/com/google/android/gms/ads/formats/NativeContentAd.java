// Stand-in for the Mobile Ads native content ad: only the assets the app reads. No ad server
// here, so no instance is ever delivered to an OnContentAdLoadedListener.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import java.util.List;

public abstract class NativeContentAd {

    public abstract CharSequence getHeadline();

    public abstract List<Image> getImages();

    public abstract CharSequence getAdvertiser();

    public abstract static class Image {

        public abstract Uri getUri();
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
