/*
 * Static helpers that place a large AdMob banner into a given container and show the interstitial
 * that AdManager has preloaded; both take their requests and ad state from the AdManager
 * singleton.
 */
package utils;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import valrorix.minecraft.mods.maps.worldsmcpe.AdManager;

/**
 * Banner ads, and the interstitial that AdManager has loaded.
 */
public class BannerAds {

    /**
     * Loads a large banner into the container, in place of what it held.
     */
    public static void loadLargeAd(ViewGroup container) {
        AdView adView = new AdView(container.getContext());
        adView.setAdSize(AdSize.LARGE_BANNER);
        adView.setAdUnitId(AdManager.AD_UNIT_ID);
        // Clearing first makes repeated calls swap banners instead of stacking them.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(AdManager.getInstance().buildAdRequest());
    }

    /**
     * Shows the loaded interstitial, if there is one; the listener hears when it closes.
     */
    public static void showInterstitialAd(AdManager.DismissListener listener) {
        // No context is passed, and the ratio 1 reaches AddonListAdapter.shouldShowAd through
        // AdManager.
        AdManager.getInstance().showInterstitialAd(null, 1, listener);
    }
}
