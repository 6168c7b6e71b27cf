/*
 * Implements every interstitial-ad callback as an empty method. It can be passed wherever an
 * InterstitialAdListener is required when no reaction to loading, display, clicks, dismissal or
 * errors is needed.
 */
package org.ralvara.megakheir.business.communication.webservice.client;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class CustomAdListener implements InterstitialAdListener {
    public CustomAdListener() {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }
}
