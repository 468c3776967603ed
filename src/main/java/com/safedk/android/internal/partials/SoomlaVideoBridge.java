/*
 * Intercepts InMobi interstitial "displayed" callbacks: before forwarding to the listener, both
 * methods report the interstitial's creative id to CreativeInfoManager under "com.soomla" with the
 * type "decrypted_interstitial". They differ only in the listener type they forward to.
 */
package com.safedk.android.internal.partials;

import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

public class SoomlaVideoBridge {

	/**
	 * Forwards to InterstitialAdEventListener.onAdDisplayed after the creative id is reported.
	 */
	public static void InMobiOnAdEventDisplayed(InterstitialAdEventListener adEventListener, InMobiInterstitial inMobiInterstitial) {
		Logger.d("SoomlaVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/SoomlaVideoBridge;->InMobiOnAdEventDisplayed(Lcom/inmobi/ads/listeners/InterstitialAdEventListener;Lcom/inmobi/ads/InMobiInterstitial;)V");
                // A null interstitial skips the report, but the listener is still called with
                // null.
                if (inMobiInterstitial != null) {
                    // Any failure while reading the creative id or reporting it is caught, so it
                    // never stops the listener call below.
                    try {
                        Logger.d("VideoBridge", "InMobiOnAdEventDisplayed " + inMobiInterstitial + ", creativeId: " + inMobiInterstitial.getCreativeId());
                        CreativeInfoManager.reportCreativeId("com.soomla", "decrypted_interstitial", inMobiInterstitial.getCreativeId());
                    }
                    catch (Throwable e) {
                        // quietly ignore
                    }
                }
                // Always reached, whether or not the report succeeded.
                adEventListener.onAdDisplayed(inMobiInterstitial); 
	}
        
	/**
	 * Same as InMobiOnAdEventDisplayed, but forwards to
	 * InMobiInterstitial.InterstitialAdListener2.
	 */
	public static void InMobiOnAdDisplayed(InMobiInterstitial.InterstitialAdListener2 adListener, InMobiInterstitial inMobiInterstitial) {
		Logger.d("SoomlaVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/SoomlaVideoBridge;->InMobiOnAdDisplayed(Lcom/inmobi/ads/InMobiInterstitial$InterstitialAdListener2;Lcom/inmobi/ads/InMobiInterstitial;)V");
                if (inMobiInterstitial != null) {
                    try {
                        Logger.d("VideoBridge", "InMobiOnAdDisplayed " + inMobiInterstitial + ", creativeId: " + inMobiInterstitial.getCreativeId());
                        CreativeInfoManager.reportCreativeId("com.soomla", "decrypted_interstitial", inMobiInterstitial.getCreativeId());
                    }
                    catch (Throwable e) {
                        // quietly ignore
                    }
                }
                adListener.onAdDisplayed(inMobiInterstitial); 
	}
    
}
