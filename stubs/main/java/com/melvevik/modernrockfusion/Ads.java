package com.melvevik.modernrockfusion;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the app's wrapper around its ad networks, which are not rebuilt here: it has the
 * calls that the screens make of the lite version, shows no ad and calls no network.
 */
public class Ads {
    public Ads(Activity activity) {
    }

    public void RegisterAmazonAds() {
    }

    public void registerGoogleInterstitial() {
    }

    public void configGoogleAds(View root) {
    }

    public void loadAmazonAds(View root) {
    }

    /**
     * Consent is taken as given, since this stand-in shows and tracks nothing.
     */
    public boolean getConsent() {
        return true;
    }

    public void hideAll() {
    }

    public void pauseAds() {
    }

    public void resumeAds() {
    }

    public void destroyAds() {
    }
}
