package com.inmobi.ads;

// Stand-in for InMobi's interstitial ad (not served on any registry). There is no ad server here,
// so no ad loads and there is no creative id.
public class InMobiInterstitial {

    public String getCreativeId() {
        return null;
    }

    public interface InterstitialAdListener2 {
        void onAdDisplayed(InMobiInterstitial ad);
    }
}
