// Stand-in for the Mobile Ads request: carries nothing, since no ad server is reached here.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The code every load reports here: there is no ad server, so no ad is ever filled. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
