// Stands in for Google Play Services' ads AdRequest: a request that carries nothing, as no ad
// service is rebuilt here.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
