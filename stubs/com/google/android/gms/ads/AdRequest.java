/*
 * Stand-in for the ad service's request, which no package registry here serves and which is not
 * rebuilt. It carries nothing.
 */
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
