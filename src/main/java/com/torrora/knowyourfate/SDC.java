package com.torrora.knowyourfate;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One state of the state screen's list, kept by its id; also shows a full-screen ad after a vote
 * and on the result screens.
 */
public class SDC {

    private String stateID;

    public String getStateID() {
        return stateID;
    }

    public void setStateID(String stateID) {
        this.stateID = stateID;
    }

    // Asks for an interstitial ad and shows it once one has loaded.
    public void showAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(ApplicationContextProvider.getContext());
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
