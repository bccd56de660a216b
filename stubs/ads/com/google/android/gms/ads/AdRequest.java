// Stand-in for Google Mobile Ads, which Maven Central does not serve: an ad service, so no ad
// ever loads here. Only the members that the app calls.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
