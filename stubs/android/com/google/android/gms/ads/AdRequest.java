// Stand-in for the Google Mobile Ads SDK's AdRequest (not served here): an empty request, made
// only through AdRequest.Builder().build().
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
