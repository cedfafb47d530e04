/*
 * Singleton that preloads a few native ads when the app starts, hands them out by slot to list
 * rows, binds one into a native ad view, and loads and shows an interstitial. start must run
 * first: it marks the manager started and fills the native ad list as loads complete, so
 * getNativeAd returns null until at least one ad has arrived. The interstitial must be loaded with
 * loadInterstitialAd before showInterstitialAd can show it. The dismiss listener given at show
 * time is held until the ad closes.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import android.content.Context;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import valrorix.minecraft.mods.maps.worldsmcpe.addonlist.AddonListAdapter;

/**
 * Loads and hands out the app's ads. MyApplication starts it.
 */
public class AdManager {

    public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /** How many native ads are loaded at start; ad rows take them in turn. */
    private static final int NATIVE_AD_COUNT = 3;

    private static AdManager instance;

    private boolean started;
    private final List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    private InterstitialAd interstitialAd;
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * From here on remote config may be read; the native ads start loading.
     */
    public void start(Context context) {
        started = true;
        // A second start discards the earlier ads and interstitial and loads a fresh set.
        nativeAds.clear();
        interstitialAd = null;
        AdLoader adLoader = new AdLoader.Builder(context, AD_UNIT_ID)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        nativeAds.add(ad);
                    }
                }).build();
        for (int i = 0; i < NATIVE_AD_COUNT; i++) {
            adLoader.loadAd(buildAdRequest());
        }
    }

    /**
     * Whether remote config may be read yet: true once the ad manager has been started.
     */
    public boolean isInitialized(Context context) {
        // The context is not read; the answer depends only on whether start has run.
        return started;
    }

    public AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * A map whose "ADMOB_ITEM" is the loaded native ad for slot idx (-1: any loaded ad), or null
     * while none is loaded.
     */
    public HashMap getNativeAd(Context context, int idx) {
        if (nativeAds.isEmpty()) {
            return null;
        }
        // A non-negative idx wraps over the ads loaded so far: with three loaded, idx 4 gives slot
        // 1; with two loaded, idx 4 gives slot 0. So the same row can get a different ad as more
        // ads finish loading.
        int slot = idx < 0 ? AddonListAdapter.randomIndex(nativeAds.size()) : idx % nativeAds.size();
        HashMap<String, Object> item = new HashMap<>();
        item.put("ADMOB_ITEM", nativeAds.get(slot));
        return item;
    }

    /**
     * Only the headline text is bound, and the headline view is registered before setNativeAd is
     * called.
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(ad.getHeadline());
        adView.setHeadlineView(headline);
        adView.setNativeAd(ad);
    }

    public void loadInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The listener is taken and cleared before it runs, so it fires once per show, and
                // a show started from inside it can set a new one.
                DismissListener listener = dismissListener;
                dismissListener = null;
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        interstitialAd.loadAd(buildAdRequest());
    }

    /**
     * Shows the loaded interstitial when AddonListAdapter.shouldShowAd(ratio) says so; the
     * listener, if any, hears when it closes.
     */
    public void showInterstitialAd(Context context, double ratio, DismissListener listener) {
        // When no interstitial is loaded or the ratio check says no, nothing is shown and the
        // given listener is not kept.
        if (interstitialAd != null && interstitialAd.isLoaded() && AddonListAdapter.shouldShowAd(ratio)) {
            dismissListener = listener;
            interstitialAd.show();
        }
    }
}
