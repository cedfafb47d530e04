/*
 * Requests a fixed number of native ads through one AdLoader and collects them in a list; when the
 * list reaches that number, the callback receives it. The callback can be swapped before the ads
 * arrive. Later, showAd inflates the first ad of a given list into a container, using AdManager's
 * view binding.
 */
package utils;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import valrorix.minecraft.mods.maps.worldsmcpe.AdManager;
import valrorix.minecraft.mods.maps.worldsmcpe.MyApplication;
import valrorix.minecraft.mods.maps.worldsmcpe.R;

/**
 * Loads a number of native ads for one screen and hands them to its callback once all have come.
 */
public class NativeAdLoader {

    private final int count;
    /**
     * Filled by the load listener; this same list object is what the callback receives.
     */
    private final List<UnifiedNativeAd> saved = new ArrayList<>();
    private Callback callback;

    public interface Callback {
        void onAdsLoaded(List<UnifiedNativeAd> saved);
    }

    public NativeAdLoader(int count, Callback callback) {
        this.count = count;
        this.callback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void loadAds(String adUnitId) {
        AdLoader adLoader = new AdLoader.Builder(MyApplication.getInstance(), adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        saved.add(ad);
                        // Fires only on the exact count: if a request fails, the total is never
                        // reached and the callback is not called. If the callback is null at that
                        // moment, the batch is not delivered later.
                        if (saved.size() == count && callback != null) {
                            callback.onAdsLoaded(saved);
                        }
                    }
                }).build();
        for (int i = 0; i < count; i++) {
            adLoader.loadAd(AdManager.getInstance().buildAdRequest());
        }
    }

    /**
     * Shows the first of the saved ads in the container, in place of what it held.
     */
    public void showAd(ViewGroup container, List<UnifiedNativeAd> saved) {
        // An empty list leaves the container's current content untouched.
        if (saved.isEmpty()) {
            return;
        }
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_admob_native_unified, container, false);
        AdManager.getInstance().populateUnifiedNativeAdView(saved.get(0), adView);
        container.removeAllViews();
        container.addView(adView);
    }
}
