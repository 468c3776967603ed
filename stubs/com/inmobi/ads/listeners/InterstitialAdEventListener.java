package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiInterstitial;

// Stand-in for InMobi's interstitial event listener (not served on any registry); apps override
// the events they want.
public abstract class InterstitialAdEventListener {

    public void onAdDisplayed(InMobiInterstitial ad) {
    }
}
