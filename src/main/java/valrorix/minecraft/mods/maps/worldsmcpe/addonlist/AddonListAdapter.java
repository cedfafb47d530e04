/*
 * Binds a list of addon entries, each a HashMap, into RecyclerView rows, and mixes in native ad
 * rows marked by an ADS key. Rows open the detail or review screens through shared click
 * listeners, which read the row's map back from the view tag. When the remote config flag for
 * direct download is on, a row's button either starts a single-file download through
 * DownloadManager or opens the file already downloaded. The download listener records progress per
 * URL and maps each URL back to an addon id, so updateDownloadProgress can refresh the matching
 * row on the main thread. Callers feed rows with addItems, must call setLayoutManager to get
 * in-place progress updates, and receive onLastItem whenever the final row is bound.
 */
package valrorix.minecraft.mods.maps.worldsmcpe.addonlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.nex3z.flowlayout.FlowLayout;

import valrorix.minecraft.mods.maps.worldsmcpe.AccountManager;
import valrorix.minecraft.mods.maps.worldsmcpe.AddonDetailActivity;
import valrorix.minecraft.mods.maps.worldsmcpe.AdManager;
import valrorix.minecraft.mods.maps.worldsmcpe.AppConfig;
import valrorix.minecraft.mods.maps.worldsmcpe.AppLogger;
import valrorix.minecraft.mods.maps.worldsmcpe.DialogHelper;
import valrorix.minecraft.mods.maps.worldsmcpe.DownloadManager;
import valrorix.minecraft.mods.maps.worldsmcpe.DownloadManager.DownloadListener;
import valrorix.minecraft.mods.maps.worldsmcpe.R;
import valrorix.minecraft.mods.maps.worldsmcpe.ReviewActivity;
import valrorix.minecraft.mods.maps.worldsmcpe.TagHelper;
import utils.AnalyticsTracker;
import utils.SafeCast;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * Adapter whose row data are untyped maps. Each bind looks up keys such as id, title, images,
 * stat, downloads and badge, and ad rows carry ADS and IDX instead.
 */
public class AddonListAdapter extends RecyclerView.Adapter<AddonListAdapter.AddonViewHolder> {

    /**
     * Told each time the last row is bound. It stays null when the constructor is given null, and
     * notifyLastItemViewed then does nothing.
     */
    OnLastItemListener listener;

    /**
     * Backs getItemCount and every position lookup, so ad maps sit here among the addon maps and
     * take up positions too.
     */
    public final ArrayList<HashMap> items;
    /**
     * Receives the same additions and clears as items, through addItems and clearItems.
     */
    private final ArrayList<HashMap> allItems;

    public final Context context;
    private final LayoutInflater inflater;
    /**
     * columns drives per-column widths, screenWidth is the display width in pixels, and padding is
     * the horizontal margin dimension converted to dp in the constructor.
     */
    private int columns;
    private int screenWidth;
    private int padding;
    /**
     * Created lazily on the main thread by the first show or dismiss, then reused for later
     * downloads.
     */
    public ProgressDialog progressDialog;

    /**
     * Static, so every adapter instance shares it. The constructor and getNativeAdRatio reset it
     * to 0.1.
     */
    private static double adRatio;

    /**
     * Static and set only when AdManager reports it is initialized at construction. While it is
     * null, direct download stays off, and both interstitial ratios fall back to 0.
     */
    private static FirebaseRemoteConfig remoteConfig;

    /**
     * Needed by updateDownloadProgress to find a row's current view. Without it, progress updates
     * are dropped.
     */
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Handles the row's More/Get/Open button, which carries the row map as its tag.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HashMap item = (HashMap) v.getTag();
            // With direct download on, the cases run in order: a downloaded addon opens its file;
            // otherwise an addon with exactly one download entry starts downloading. Anything
            // else, or an exception while starting, falls through to the detail screen.
            if (isDirectDownloadEnabled()) {
                String id = String.valueOf(item.get("id"));
                if (isDownloaded(item)) {
                    // Despite its name, startDownload here launches the already-present file
                    // through installAddon.
                    startDownload(item);
                    return;
                } else if (item.containsKey("downloads") && item.get("downloads") instanceof ArrayList
                        && ((List) item.get("downloads")).size() == 1) {

                    try {
                        // notifyDataSetChanged rebinds every row, so this row shows its progress
                        // ring from the entry that startDirectDownload has just added.
                        startDownloadFromMap(id, (Map) ((List) item.get("downloads")).get(0));
                        notifyDataSetChanged();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Request code 500 is shared with detailClickListener, so the hosting activity sees
            // the same result code from both entry points.
            Intent intent = new Intent(context, AddonDetailActivity.class);
            intent.putExtra("EXTRA_INFO", item);
            ((Activity) context).startActivityForResult(intent, 500);

            // Gson parses the single-quoted literal leniently into a one-entry map for the
            // analytics event.
            AnalyticsTracker.getInstance().trackCustomEvent("Open Detail Addon", new Gson().fromJson("{'from':'item click more'}", Map.class));
        }
    };

    /**
     * Opens the review screen for the row map tagged on form_review, with request code 600. A view
     * without a tag is ignored.
     */
    private View.OnClickListener reviewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                Map item = (Map) v.getTag();
                String id = String.valueOf(item.get("id"));
                Intent intent = new Intent(context, ReviewActivity.class);
                intent.putExtra("EXTRA_ADDON_ID", id);
                if (item.containsKey("creators")) {
                    // creators is passed only when the key exists, and the cast requires its value
                    // to be Serializable.
                    intent.putExtra("EXTRA_CREATOR", (Serializable) item.get("creators"));
                }
                ((Activity) context).startActivityForResult(intent, 600);

				AnalyticsTracker.getInstance().trackCustomEvent("Open Review", new Gson().fromJson("{'from':'adodn item direct'}", Map.class));
            }
        }
    };

    /**
     * Opens the detail screen from the thumbnail's RelativeLayout, which onBindViewHolder tags
     * with the row map.
     */
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HashMap item = (HashMap) v.getTag();
            Intent intent = new Intent(context, AddonDetailActivity.class);
            intent.putExtra("EXTRA_INFO", item);

            ((Activity) context).startActivityForResult(intent, 500);
        }
    };

    /**
     * Linear scan comparing each id's string form, so a numeric id 42 matches "42". It returns the
     * first match, or -1 for a null id, no match, or items without an id.
     */
    private int findPositionById(String id) {
        int i = 0;
        if (id == null) {
            return -1;
        }
        for (HashMap item : items) {
            if (item.containsKey("id") && item.get("id").toString().contentEquals(id)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Last reported percentage per download URL. startDirectDownload seeds it with 0, and it is
     * read on bind through getDownloadProgress.
     */
    final HashMap<String, Integer> progressByUrl = new HashMap<>();
    /**
     * Maps a download URL back to its addon id, so listener callbacks can locate the row. Entries
     * are added when a download starts and removed on completion.
     */
    final HashMap<String, String> addonIdByUrl = new HashMap<>();
    /**
     * Registered with DownloadManager in the constructor. Each callback reposts to the main-looper
     * handler, so the maps and views are touched only on the UI thread.
     */
    final DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onProgress(final String url, final Integer progress) {
            // The progress is stored even for an unmapped URL, so a later bind can still show it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.info(AppLogger.getTag(), "Direct Download] in progress " + url + " : " + progress + " :: " + addonIdByUrl.containsKey(url));
                    progressByUrl.put(url, progress);
                    if (addonIdByUrl.containsKey(url)) {
                        updateDownloadProgress(addonIdByUrl.get(url), progress);
                    }
                }
            });

        }

        @Override
        public void onComplete(final boolean success, final String url, final String targetFilePath) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!success) {
                        Toast.makeText(context, "Direct Download] Failed to download", Toast.LENGTH_SHORT).show();
                        progressByUrl.remove(url);
                        // 100 rebinds the row, which then finds no progress and hides its ring.
                        updateDownloadProgress(addonIdByUrl.remove(url), 100);
                        return;
                    }
                    AppLogger.info(AppLogger.getTag(), "Direct Download] complete " + url + " : " + targetFilePath + " :: " + addonIdByUrl.containsKey(url));
                    // The progress entry goes first. The rebind requested below then finds no
                    // progress and hides the ring, and the row re-checks isDownloaded to switch
                    // its button.
                    if (progressByUrl.containsKey(url)) {
                        progressByUrl.remove(url);
                    }
                    // The id lookup runs before the mapping is removed; in the reverse order, the
                    // update would get a null id and return early.
                    if (addonIdByUrl.containsKey(url)) {
                        updateDownloadProgress(addonIdByUrl.get(url), 100);
                        AppLogger.info(AppLogger.getTag(), "Direct Download] complete update progress  :  : " + targetFilePath);
                        addonIdByUrl.remove(url);
                    }
                }
            });
        }
    };
    /**
     * Bound to the main looper, so progress callbacks, dialog changes and delayed installs all run
     * on the UI thread in posting order.
     */
    final Handler handler;

    /**
     * Needs an Activity as context. The cast is used to read the display size here and later to
     * start activities and check isDestroyed.
     */
    public AddonListAdapter(Context context, int columns, OnLastItemListener listener) {
        super();
        this.handler = new Handler(Looper.getMainLooper());
        if (listener != null) {
            this.listener = listener;
        }
        this.context = context;
        // remoteConfig is assigned only on this path and never cleared here, so one initialized
        // construction also enables it for later instances.
        if (AdManager.getInstance().isInitialized(context)) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
        }
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new ArrayList<>();
        this.allItems = new ArrayList<>();
        this.columns = columns;

        // Display.getSize reports pixels, so screenWidth is in px. It is converted with pxToDp
        // where ad widths are computed.
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        this.screenWidth = size.x;
        this.padding = (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin);
        // Example: a 48 px margin at density 3 gives padding 16 dp.
        this.padding = pxToDp(this.padding);
        adRatio = 0.1D;

        // The listener is registered only if the flag is on at construction; turning it on later
        // does not register it.
        if (isDirectDownloadEnabled()) {
            DownloadManager.getInstance().registerListener(this, this.downloadListener);
        }

    }

    /**
     * percent is a fraction. For 0.1, the threshold is 10 and the draw is uniform in [0, 100), so
     * about one call in ten returns true. It always returns false when ads are disabled in
     * AppConfig.
     */
    public static boolean shouldShowAd(double percent) {
        if (!AppConfig.adsEnabled) {
            return false;
        }
        boolean shouldShow = false;
        double threshold = percent * 100;
        double draw = new Random(System.nanoTime()).nextDouble() * 100;
        AppLogger.info(AppLogger.getTag(), "DEBUG NATIVE :: Check " + draw + ", " + threshold);
        if (draw < threshold) {
            shouldShow = true;
        }
        return shouldShow;
    }

    public static boolean isTablet(Context context) {
        // The size bits of screenLayout hold the platform screen size class. Large and above count
        // as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Uses the system display density and truncates. At density 3, dpToPx(8) gives 24 and
     * dpToPx(4) gives 12.
     */
    public static int dpToPx(int dp) {
        return (int) (((float) dp) * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The inverse of dpToPx, also truncating. At density 2.625, 100 px gives 38.
     */
    public static int pxToDp(int px) {
        return (int) (((float) px) / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns a value in [0, 100), seeded from the current nanosecond clock.
     */
    public static double randomPercent() {
        return new Random(System.nanoTime()).nextDouble() * 100;
    }

    /**
     * For a positive max, returns an index from 0 to max - 1. For example, max 5 with a draw of
     * 0.73 gives 3.65, which truncates to 3.
     */
    public static int randomIndex(int max) {
        int index = (int) (new Random(System.nanoTime()).nextDouble() * max);
        AppLogger.info(AppLogger.getTag(), "Idx " + max + ", " + index);
        return index;
    }

    /*
     *
     * listener
     *
     * */

    public interface OnLastItemListener {
        /**
         * Called on the main thread from onBindViewHolder, possibly many times as the last row is
         * rebound.
         */
        void onLastItem();
    }

    /**
     * Logs and calls onLastItem only when a listener was supplied.
     */
    private void notifyLastItemViewed() {
        if (listener != null) {
            AppLogger.info(AppLogger.getTag(), "Last Item viewd...... listener called..");
            listener.onLastItem();
        }
    }

    /**
     * Resets the shared ratio to 0.1 on each call, then replaces it with ad_native_ratio_count
     * when remote config exists. The result is in the same fraction form shouldShowAd expects.
     */
    public static double getNativeAdRatio() {
        adRatio = 0.1D;
        if (remoteConfig != null) {
            AppLogger.info(AppLogger.getTag(), "Native Ads 111 ... get Ratio Count :: ad_native_ratio_count :: " + remoteConfig.getDouble("ad_native_ratio_count"));
            adRatio = remoteConfig.getValue("ad_native_ratio_count").asDouble();
        }
        AppLogger.info(AppLogger.getTag(), "Native Ads ... get Ratio Count :: " + adRatio);
        return adRatio;
    }

    /**
     * Caches row views by string key, so one holder class serves both layout types. The keys
     * registered in onCreateViewHolder are exactly the ones onBindViewHolder can find.
     */
    public static class AddonViewHolder extends RecyclerView.ViewHolder {

        private Hashtable<String, View> views;

        public AddonViewHolder(View view) {
            super(view);

            this.views = new Hashtable<>();
        }

        public View findView(String key) {
            return views.get(key);
        }

        /**
         * Class.cast passes null through and throws ClassCastException when the cached view has
         * another type.
         */
        public <T> T getView(String key, Class<T> castType) {
            return castType.cast(findView(key));
        }


        public void setView(String key, View view) {
            this.views.put(key, view);
        }

    }

    /**
     * Positions follow items, including ad rows.
     */
    public HashMap getItem(int position) {
        return items.get(position);
    }

    /**
     * Empties the lists without notifying the RecyclerView; the caller must refresh it.
     */
    public void clearItems() {
        items.clear();
        allItems.clear();
    }

    /**
     * This polls AdManager once a second on the main looper until an ad is available. A poll stops
     * once its screen is destroyed or parent has been bound again since.
     */
    public void loadNativeAd(final ViewGroup parent, final int idx) {
        // idx selects which cached native ad AdManager returns. It comes from the row's IDX entry.
        HashMap ad = AdManager.getInstance().getNativeAd(context, idx);
        if (ad == null) {
            // not ready yet, retry in a second
            final Object bind = parent.getTag();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Identity comparison with the captured tag. A rebind sets a new Object tag,
                    // so the old poll stops, and so does the poll once the hosting Activity is
                    // destroyed.
                    if (parent.getTag() == bind && !((Activity) context).isDestroyed()) {
                        loadNativeAd(parent, idx);
                    }
                }
            }, 1000);
        } else {
            // renderAd also makes the container visible again after onBindViewHolder hid it while
            // waiting.
            renderAd(parent, ad);
        }
    }


    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onBindViewHolder(final AddonViewHolder holder, int position) {
        // True only at the final position. For example, with 20 items, binding position 19 gives
        // 20 <= 20 and fires the listener.
        if (getItemCount() <= position + 1) {
            notifyLastItemViewed();
        }
        HashMap map = getItem(position);

        int viewType = getItemViewType(position);
        // Ad rows are type 2. Their layout holds only ads_container, so none of the addon-row keys
        // below exist for them.
        if (viewType == 2) {
            int idx = 0;
            // Without an IDX entry, the ad row falls back to the ad at index 0.
            if (map.containsKey("IDX")) {
                idx = (int) map.get("IDX");
            }
            HashMap item = AdManager.getInstance().getNativeAd(context, idx);
            AppLogger.debug(AppLogger.getTag(), position + "] Item viewd......" + item);
            ViewGroup parent = holder.getView("ads_container", FrameLayout.class);
            // A fresh tag each bind ends the poll of an earlier bind of this container.
            parent.setTag(new Object());
            if (item == null) {
                // The container stays hidden until loadNativeAd finds an ad, so the row takes no
                // space while empty.
                parent.setVisibility(View.GONE);
                // load native ad
                loadNativeAd(parent, idx);
            } else {
                renderAd(parent, item);
            }
        } else if (getItemViewType(position) == 1) {
            final LinearLayout parent = holder.getView("ads_container", LinearLayout.class);
            if (parent.getTag() != null) {
                if (!parent.getTag().toString().endsWith(map.get("ID").toString())
                        && parent.getChildCount() > 0) {
                    parent.removeAllViews();
                }
            }


            if (parent.getChildCount() == 0) {
                if (AppConfig.debugMode) {
                    AdLayout adView = new AdLayout(context, AdSize.SIZE_300x250);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(dpToPx(8), dpToPx(8), dpToPx(8), 0);
                    parent.setTag("ID:" + map.get("ID"));
                    parent.addView(adView, params);
                    adView.loadAd(new AdTargetingOptions());
                    adView.setListener(new AdListener() {
                        @Override
                        public void onAdLoaded(Ad ad, AdProperties adProperties) {

                        }

                        @Override
                        public void onAdFailedToLoad(Ad ad, AdError adError) {
                            AppLogger.debug(AppLogger.getTag(), "AmazonAds onAdFailed..." + adError.getMessage() + ", " + adError.getCode());
                        }

                        @Override
                        public void onAdExpanded(Ad ad) {

                        }

                        @Override
                        public void onAdCollapsed(Ad ad) {

                        }

                        @Override
                        public void onAdDismissed(Ad ad) {

                        }
                    });

                } else {
                    final NativeExpressAdView adView = new NativeExpressAdView(context);
                    String adUnitID = map.get("AD_UNIT_ID").toString();
                    int w = 0;
                    if (columns > 1) {
                        w = (pxToDp(screenWidth) / columns) - (padding * 2) - dpToPx(8);
                    } else {
                        if ((pxToDp(screenWidth) - (padding * 2)) == 375) {
                            w = 375;
                        } else {
                            w = pxToDp(screenWidth) - (padding * 2);
                        }
                    }
                    int h = w * 350 / 375;
                    if (w < 280 || h < 132) {
                        AppLogger.debug(AppLogger.getTag(), "Not match size :: " + w + " :: " + h);
                    } else {
                        if (w < 280) {
                            w = 280;
                        }
                        if (w > 1200) {
                            w = 1200;
                        }
                        if (h < 132) {
                            h = 132;
                        }
                        if (h > 1200) {
                            h = 1200;
                        }
                        AppLogger.debug(AppLogger.getTag(), "DEBUG NATIVE :: Native ads unit id :: " + adUnitID + " :: " + pxToDp(screenWidth) + " :: " + w + " :: " + columns + " :: " + padding);

                        adView.setAdSize(new com.google.android.gms.ads.AdSize(w, h));

                        adView.setAdUnitId(adUnitID);

                        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                AppLogger.debug(AppLogger.getTag(), "Remove..............................." + getItemCount() + " :: " + errorCode);
                                if (errorCode < items.size()) {
                                    adView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                                }
                                AppLogger.debug(AppLogger.getTag(), "Remove..............................." + getItemCount());
                            }
                        });
                        parent.setTag("ID:" + map.get("ID"));
                        parent.addView(adView);
                        AdRequest adRequest = AdManager.getInstance().buildAdRequest();
                        if (adRequest != null) {
                            adView.loadAd(adRequest);
                        }
                    }
                }
            }

        } else {
            try {
                SimpleDraweeView draweeView = holder.getView("img_thumbnail", SimpleDraweeView.class);

                draweeView.setClickable(false);

                // These params are applied three parents up from the thumbnail, which requires
                // that ancestor to be the row's LinearLayout; otherwise the cast throws.
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                int margin = dpToPx(4);

                // Multi-column tablets get a 4 dp margin on every side; other layouts get it only
                // above and below, which is 12 px at density 3.
                if (isTablet(context) && columns > 1) {
                    rowParams.setMargins(margin, margin, margin, margin);
                } else {
                    rowParams.setMargins(0, margin, 0, margin);
                }

                ((LinearLayout) draweeView.getParent().getParent().getParent()).setLayoutParams(rowParams);

                // The thumbnail spans the width with wrap_content height, so the minimum height
                // set below decides its box before the image loads.
                draweeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                ((RelativeLayout) draweeView.getParent()).setClickable(true);
                ((RelativeLayout) draweeView.getParent()).setTag(map);
                ((RelativeLayout) draweeView.getParent()).setOnClickListener(detailClickListener);

                    int imageWidth = screenWidth;
                    int imageHeight = screenWidth / 3;
                    // size the thumbnail by the aspect ratio of the first image
                    if (((ArrayList)map.get("images")).size() > 0) {
                        Map img = (Map) ((ArrayList) map.get("images")).get(0);
                        imageWidth = SafeCast.castOrDefault(img.get("width"), Integer.class, imageWidth);
                        imageHeight = SafeCast.castOrDefault(img.get("height"), Integer.class, imageHeight);

                        // The minimum height follows the first image's aspect ratio. For example,
                        // take a 1280x720 image, screenWidth 1080 px, density 3 and 2 columns.
                        // Then itemWidth = (1080 - 96) / 2 - 24 = 468 and minHeight = round(468 / 1.778)
                        // = 263.
                        // If width or height is missing, the defaults screenWidth and screenWidth
                        // / 3 give a ratio near 3. A height of 0 gives an infinite ratio and a
                        // minimum height of 0.
                        float imageRatio = (float) imageWidth / imageHeight;
                        float itemWidth = ((float) screenWidth - dpToPx(32)) / columns - dpToPx(8);
                        int minHeight = Math.round(itemWidth / imageRatio);

                        draweeView.setMinimumHeight(minHeight);
                        AppLogger.debug(AppLogger.getTag(), "Item.. " + itemWidth + ", " + minHeight);
                    }

                // Without images the url is null, which clears a picture left from a recycled row.
                String urlImage = ((ArrayList) map.get("images")).size() > 0 ? ((Map) ((ArrayList) map.get("images")).get(0)).get("url").toString() : null;
                    AppLogger.debug(AppLogger.getTag(), "Load Image URL (AFTER): " + urlImage);

                draweeView.setImageURI(urlImage);

            } catch (NullPointerException e) {
                // A missing images list, or a first image without url, ends the thumbnail setup
                // here; the rest of the row still binds.
                e.printStackTrace();
            }

            // String.valueOf writes "null" when the map has no title.
            holder.getView("txt_title", TextView.class).setText(String.valueOf(map.get("title")));
            // The holders built in onCreateViewHolder register no txt_kind, so findView returns
            // null and tags are drawn into layout_types.
            if (holder.findView("txt_kind") != null) {

                holder.getView("txt_kind", TextView.class).setText(TagHelper.formatType(String.valueOf(map.get("type"))));
            } else if (holder.findView("layout_types") != null) {

                bindTags(map, holder.getView("layout_types", FlowLayout.class));
            }

            // The button is reset to More with its default icon and background on every bind,
            // because a recycled row may still show Open or Get.
            holder.getView("btn_more", Button.class).setOnClickListener(this.moreClickListener);
            holder.getView("btn_more", Button.class).setTag(map);

            holder.getView("btn_more", Button.class).setText("More");
            if (holder.findView("btn_more_icon") != null) {
                holder.getView("btn_more_icon", ImageView.class).setImageResource(R.drawable.ic_more);
            }
            if (holder.findView("btn_more_bg") != null) {
                holder.findView("btn_more_bg").setBackgroundResource(R.drawable.bg_rect);
            }
            // The ring is hidden first and shown below only for a direct-download row with
            // progress in flight.
            if (holder.findView("progress_download") != null) {
                holder.findView("progress_download").setVisibility(View.GONE);
            }
            // Direct download applies only to addons whose downloads value is an ArrayList with
            // exactly one entry; rows with zero or several entries keep the More button.
            if (isDirectDownloadEnabled() && map.containsKey("downloads") && map.get("downloads") instanceof ArrayList
                    && ((ArrayList) map.get("downloads")).size() == 1) {

                if (holder.findView("progress_download") != null) {

                    DonutProgress progressBar = holder.getView("progress_download", DonutProgress.class);
                    // Returns -1 when nothing is tracked for the URL. Both -1 and 100 hide the
                    // ring, and setProgress(-1) clears the value left by a recycled row.
                    int curProgress = getDownloadProgress(map);

                    if (curProgress < 0 || curProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                        progressBar.setProgress(-1);
                    } else {
                        progressBar.setProgress(curProgress);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                Button btnGet = holder.getView("btn_more", Button.class);

                // DownloadManager decides this from the id and the single download URL. Open hides
                // the ring even if stale progress remains.
                if (isDownloaded(map)) {
                    btnGet.setText("Open");
                    if (holder.findView("btn_more_icon") != null) {
                        holder.getView("btn_more_icon", ImageView.class).setImageResource(R.drawable.ic_open);
                    }
                    if (holder.findView("btn_more_bg") != null) {
                        holder.findView("btn_more_bg").setBackgroundResource(R.drawable.bg_open);
                    }
                    if (holder.findView("progress_download") != null) {
                        holder.findView("progress_download").setVisibility(View.GONE);
                    }
                } else {
                    btnGet.setText("Get");
                    if (holder.findView("btn_more_icon") != null) {
                        holder.getView("btn_more_icon", ImageView.class).setImageResource(R.drawable.ic_download);
                    }
                    if (holder.findView("btn_more_bg") != null) {
                        holder.findView("btn_more_bg").setBackgroundResource(R.drawable.bg_download);
                    }
                }
            }
            // Counts start at 0 and the average at 0, so a row without stat shows zero counts and
            // no filled stars.
            Integer reviewCount = 0, downloadCount = 0, rateCount = 0;
            Double rateSum = 0D;
            Float rateAvg = 0.0f;
            if (map.containsKey("stat")) {

                Map stat = (Map) map.get("stat");
                if (stat.containsKey("rate")) {
                    Map rate = (Map) stat.get("rate");
                    if (rate.containsKey("count")) {
                        rateCount = (int) SafeCast.cast(rate.get("count"), Integer.class);
                    }
                    if (rate.containsKey("sum")) {
                        rateSum = (double) SafeCast.cast(rate.get("sum"), Double.class);
                    }
                    if (rate.containsKey("avg")) {
                        rateAvg = (float) SafeCast.cast(rate.get("avg"), Float.class);
                    }
                }

                if (stat.containsKey("review")) {
                    Map review = (Map) stat.get("review");
                    if (review.containsKey("count")) {
                        reviewCount = (int) SafeCast.cast(review.get("count"), Integer.class);

                        if (stat.containsKey("download")) {
                            Map download = (Map) stat.get("download");
                            if (download.containsKey("count")) {
                                downloadCount = (int) SafeCast.cast(download.get("count"), Integer.class);
                            }
                        }
                    }
                }
            }

             // Each ImageView child of form_review is treated as one star, in child order.
             setRatingStars(holder, rateAvg);

            // The whole star area opens the review screen through reviewClickListener, which reads
            // this map from the tag.
            RelativeLayout reviewForm = holder.getView("form_review", RelativeLayout.class);
            reviewForm.setClickable(true);
            reviewForm.setOnClickListener(reviewClickListener);
            reviewForm.setTag(map);
            holder.getView("txt_review_count", TextView.class).setText(TagHelper.formatCount(reviewCount, true));
            holder.getView("txt_download_count", TextView.class).setText(TagHelper.formatCount(downloadCount, true));

            // Any badge key makes the badge visible. INVISIBLE rather than GONE keeps its space so
            // row layouts stay aligned.
            if (map.containsKey("badge")) {
                holder.getView("img_badge", ImageView.class).setVisibility(View.VISIBLE);
                try {
                    Map badge = (Map) map.get("badge");
                    // A badge of type dark, in any letter case, marks the image as selected. A
                    // badge map without type throws here, and the exception is caught and printed.
                    holder.findView("img_badge").setSelected(badge.get("type").toString().equalsIgnoreCase("dark"));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                holder.getView("img_badge", ImageView.class).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Example with an average of 3.5 and five stars: the first three see 3.5, 2.5 and 1.5 and end
     * up selected but disabled; the fourth sees 0.5 and is selected and enabled; the fifth sees
     * -0.5 and is neither.
     */
    private void setRatingStars(AddonViewHolder holder, float ratingSum) {
        RelativeLayout layout = holder.getView("form_review", RelativeLayout.class);
        for (int i = 0;i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) {
                ImageView star = (ImageView) layout.getChildAt(i);
                // only a partially filled star is enabled; filled stars are selected
                if (ratingSum <= 0 || ratingSum >= 1) {
                    star.setEnabled(false);
                } else {
                    star.setEnabled(true);
                }

                star.setSelected(ratingSum > 0);
                ratingSum -= 1;
            }
        }
    }

    /**
     * Reads the URL the same way isDownloaded and startDownload do, so all three agree on which
     * entry in progressByUrl belongs to an addon.
     */
    private int getDownloadProgress(Map addon) {
        String url = null;
        if (addon.containsKey("downloads") && addon.get("downloads") instanceof ArrayList
                && ((ArrayList) addon.get("downloads")).size() == 1) {
            try {
                Map map = (Map) ((ArrayList) addon.get("downloads")).get(0);
                if (map.containsKey("url")) {
                    url = String.valueOf(map.get("url"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (url != null) {
            if (progressByUrl != null) {
                if (progressByUrl.containsKey(url)) {
                    return progressByUrl.get(url);
                }

            }
        }
        return -1;
    }

    /**
     * Requires setLayoutManager to have been called. A null id, such as one from an unmapped URL,
     * is ignored.
     */
    public void updateDownloadProgress(final String id, final Integer progress) {
        if (id == null || this.layoutManager == null) {
            return;
        }
        try {
            int position = findPositionById(id);
            // At 100 the whole row is rebound, so the ring, button text and icon all refresh from
            // the current state.
            if (progress == 100) {
                notifyItemChanged(position);
            } else {
                // Partial progress only touches the ring of a row that is laid out. For an
                // off-screen row, findViewByPosition returns null, the exception is caught, and
                // the row shows progressByUrl when next bound.
                View view = this.layoutManager.findViewByPosition(position);
                if (view.findViewById(R.id.progress_download) != null) {
                    ((DonutProgress)view.findViewById(R.id.progress_download)).setProgress(progress);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces stat.rate on the first item whose id matches, then rebinds all rows. That item must
     * already hold stat as a HashMap.
     */
    public void updateRating(String id, HashMap rateForm) {
        if (id != null && rateForm instanceof HashMap) {
            for (HashMap map : items) {
                if (!map.containsKey("id")) {
                    AppLogger.info(AppLogger.getTag(), "ITEM ::: " + map);
                    continue;
                }
                if (map.get("id").toString().contentEquals(id)) {
                    // The stat map is updated in place and put back under the same key.
                    HashMap hashMap = (HashMap) map.get("stat");
                    hashMap.put("rate", rateForm);
                    map.put("stat", hashMap);
                    AppLogger.info(AppLogger.getTag(), "Update Raview Form...INFO :: " + map + " :: " + map.containsKey("stat"));

                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Returns true only when the file exists and an activity accepts the view intent; a missing
     * file or no handler gives false with a toast.
     */
    public boolean installAddon(String path, String id) {
        String fullPath = AddonDetailActivity.getAddonFilePath(path);
        File fileTarget = new File(fullPath);
        // The path is resolved through AddonDetailActivity.getAddonFilePath, so this list and the
        // detail screen look for the same file.
        if (fileTarget.exists()) {

            // fullPath must contain a dot. The extension is what follows it, so "a.mcworld"
            // gives "mcworld".
            String extension = fullPath.substring(fullPath.lastIndexOf(".") + 1);
            Intent install = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(context, "valrorix.minecraft.mods.maps.worldsmcpe.provider", fileTarget));
                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            } else {
                install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(fileTarget), "application/".concat(extension));
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // The interstitial is requested before the launch, and the launch does not wait for
            // its dismissal. Without remote config, the ratio is 0.
            if (AppConfig.adsEnabled) {
                double ratio = 0;
                if (remoteConfig != null) {
                    ratio = remoteConfig.getValue("ad_fullscreen_ratio_launch").asDouble();
                }
                AdManager.getInstance().showInterstitialAd(context, ratio, new AdManager.DismissListener() {
                    @Override
                    public void onDismiss() {
                        AppLogger.info(AppLogger.getTag(), "ADS] [Interstitial] Interstitial Ads dismissed.. launch");
                    }
                });
            }

            try {
                context.startActivity(install);
                Map<String, String> params = new HashMap<>();
                params.put("addonid", id);
                AnalyticsTracker.getInstance().trackCustomEvent("Install Addon in List", params);
                return true;
            } catch (ActivityNotFoundException ane) {
                // Shows the error_not_found_mcpe_dir message when no app handles the intent.
                Toast.makeText(context, context.getString(R.string.error_not_found_mcpe_dir), Toast.LENGTH_LONG).show();
                AnalyticsTracker.getInstance().trackCustomEvent("Install Failed in List", new Gson().fromJson("{'error':'not found minecraft'}", Map.class));
            }
        } else {
            Toast.makeText(context, context.getString(R.string.error_install_not_found), Toast.LENGTH_SHORT).show();
            AnalyticsTracker.getInstance().trackCustomEvent("Install Re-download", new Gson().fromJson("{'error':'not found addon'}", Map.class));

        }

        return false;
    }

    /**
     * Appends to both lists without notifying; the caller must refresh the RecyclerView after
     * adding.
     */
    public void addItems(List<HashMap> data) {
        this.items.addAll(data);
        this.allItems.addAll(data);
    }

    /**
     * Copies only bookmarked and stat from info into the first item with the same id, then rebinds
     * all rows. contained and index are computed for the log only.
     */
    public void updateItem(HashMap info) {
        if (info instanceof HashMap) {
            boolean contained = items.contains(info);
            int index = items.indexOf(info);
            AppLogger.info(AppLogger.getTag(), "UPDATE..." + contained + " :: " + index);
            for (HashMap map : items) {

                try {
                    // An item or info without id throws here. Each item's exception is caught on
                    // its own, so the scan goes on to the next item.
                    if (map.get("id").toString().contentEquals(info.get("id").toString())) {
                        if (info.containsKey("bookmarked")) {
                            map.put("bookmarked", info.get("bookmarked"));
                        }
                        if (info.containsKey("stat")) {
                            map.put("stat", info.get("stat"));
                        }
                        AppLogger.info(AppLogger.getTag(), "UPDATE...INFO :: " + map);
                        notifyDataSetChanged();
                        break;
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
        }
    }

    /**
     * False whenever remote config was never obtained, even if the flag is set remotely.
     */
    public boolean isDirectDownloadEnabled() {
        return remoteConfig != null && remoteConfig.getBoolean("enable_direct_download_button_in_list");
    }

    /**
     * When there is no single download entry, url stays null and DownloadManager decides by id
     * alone.
     */
    public boolean isDownloaded(Map addon) {

        String id = String.valueOf(addon.get("id"));
        String url = null;
        if (addon.containsKey("downloads") && addon.get("downloads") instanceof ArrayList
                && ((ArrayList) addon.get("downloads")).size() == 1) {
            try {
                Map map = (Map) ((ArrayList) addon.get("downloads")).get(0);
                if (map.containsKey("url")) {
                    url = String.valueOf(map.get("url"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return DownloadManager.getInstance().isDownloaded(context, id, url);
    }

    /**
     * Launches a file that is already downloaded. It resolves the stored path for the id and the
     * single URL, then installs after the permission check.
     */
    public void startDownload(Map item) {

        String id = String.valueOf(item.get("id"));
        String url = null;
        if (item.containsKey("downloads") && item.get("downloads") instanceof ArrayList
                && ((ArrayList) item.get("downloads")).size() == 1) {
            try {
                Map map = (Map) ((ArrayList) item.get("downloads")).get(0);
                if (map.containsKey("url")) {
                    url = String.valueOf(map.get("url"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final String path = DownloadManager.getInstance().getDownloadPath(context, id, url);


        // A true result is treated as a permission request in progress, so the user is asked to
        // tap again.
        if (AddonDetailActivity.requestStoragePermission((Activity) context, "android.permission.WRITE_EXTERNAL_STORAGE", 998)) {
            AppLogger.info(AppLogger.getTag(), "Permission Requested...");
            Toast.makeText(context, "Please retry after permission granted", Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressDialog();
        // The dialog is shown, and after 500 ms installAddon runs before the dismissal is posted.
        // All three steps go through the same main-thread handler, so the show always precedes the
        // dismiss.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                    installAddon(path, id);
                dismissProgressDialog();
            }
        }, 500);
    }

    /**
     * Objects.toString with a null default turns a missing url or md5 into null, which
     * startDirectDownload rejects with the invalid-hash toast.
     */
    public void startDownloadFromMap(String id, Map download) {
        startDirectDownload(id, Objects.toString(download.get("url"), null), Objects.toString(download.get("md5"), null), null, null);
    }

    /**
     * progressBar and fileName may be null. The caller in this file passes null for both, so the
     * file takes its name from the URL and progress is shown through the row ring.
     */
    private void startDirectDownload(String id, String url, String md5, ProgressBar progressBar, String fileName) {
        AppLogger.info(AppLogger.getTag(), "Direct Download] start " + id + " : " + url + " : " + md5);
        FirebaseRemoteConfig config = remoteConfig;
        // The interstitial is requested before the input checks, so a failed start can still show
        // it.
        AdManager.getInstance().showInterstitialAd(context, config != null ? config.getValue("ad_fullscreen_ratio_download").asDouble() : 0.0, null);
        if (md5 == null || url == null) {
            Toast.makeText(context, context.getString(R.string.error_invalid_hash), Toast.LENGTH_LONG).show();
        } else {
            String downloadDir = DownloadManager.getInstance().getDownloadDirectory(context, "Download");
            String urlFileName = url.substring(url.lastIndexOf("/")).replace("/", "");
            String targetName = fileName == null ? urlFileName : fileName;
            String targetDir = (!downloadDir.endsWith("/") ? downloadDir + "/" : downloadDir) + "/" + id + "/";
            // Each addon gets its own folder under the download directory. A false return means
            // DownloadManager did not accept the job.
            boolean started = DownloadManager.getInstance().download(url, targetDir + targetName, md5, null);
            AppLogger.info(AppLogger.getTag(), "Direct Download] started ? " + id + " : " + started);
            if (!started) {
                DialogHelper.showMessage(context, context.getString(R.string.error_too_many_downloads_exist));
                AnalyticsTracker.getInstance().trackCustomEvent("Download Failed In List", new Gson().fromJson("{'error':'Too many downloads are already in progress..'}", Map.class));
            } else {
                // The start is recorded with AccountManager only after DownloadManager accepts it.
                AccountManager.getInstance().addDownload(context, id);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                }
                // Seeding the progress at 0 and mapping the URL to the id lets the next bind show
                // the ring, and lets listener callbacks find this row.
                progressByUrl.put(url, 0);
                addonIdByUrl.put(url, id);
                Map<String, String> params = new HashMap<>();
                params.put("addonid", id);
                params.put("url", url);
                params.put("md5", md5);
                AnalyticsTracker.getInstance().trackCustomEvent("Download Start In List", params);
            }
        }
    }

    /**
     * Posted to the main handler, so it can be called from any thread.
     */
    private void showProgressDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The dialog is created only once and reused. IllegalArgumentException from
                    // show is caught and printed.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(context, R.style.MyTheme);
                        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                        progressDialog.setCancelable(false);
                    }
                    progressDialog.show();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Also posted, so it runs after any show posted earlier on the same handler. It creates a
     * dialog first if none exists yet.
     */
    public void dismissProgressDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(context, R.style.MyTheme);
                        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                        progressDialog.setCancelable(false);
                    }
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The tags list takes priority over a bare type; with neither, the tag area is hidden.
     */
    private void bindTags(Map item, FlowLayout layoutTags) {

        // Clearing first drops the chips of a recycled row before new ones are added.
        layoutTags.removeAllViewsInLayout();
        layoutTags.setVisibility(View.VISIBLE);

        if (item.containsKey("tags")) {
            AppLogger.info(AppLogger.getTag(), "Tag Make " + item.get("tags"));
            // A tags value that is not an ArrayList leaves the area visible but empty.
            if (!(item.get("tags") instanceof ArrayList)) {
                return;
            }
            for (Object map : ((ArrayList) item.get("tags"))) {
                if (map instanceof HashMap) {
                    TagHelper.addTag(this.context, (HashMap) map, layoutTags);
                }
            }
        } else if (item.containsKey("type")) {
            // Inflating with no parent gives the chip no layout params from its XML root;
            // FlowLayout supplies its defaults when it is added.
            View holder = LayoutInflater.from(this.context).inflate(R.layout.item_tag_type, null);
            TextView txt = holder.findViewById(R.id.txt_type);
            // The background drawable is tinted grey with SRC_ATOP, which keeps its shape but
            // replaces its colour.
            txt.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#9b9b9b"), PorterDuff.Mode.SRC_ATOP));
            txt.setText(item.get("type").toString().contentEquals("mcpack") ? context.getString(R.string.mcpack) : item.get("type").toString().contentEquals("mcworld") ?
                    context.getString(R.string.mcworld) : String.valueOf(item.get("type")));
            layoutTags.addView(holder);
        } else {
            // An item with neither tags nor type collapses the tag area.
            layoutTags.setVisibility(View.GONE);
        }
    }

    /**
     * The item map holds either AMAZONADS_ITEM with a ready AdLayout, or ADMOB_ITEM with a
     * UnifiedNativeAd to populate.
     */
    private void renderAd(final ViewGroup parent, Map item) {
        parent.setVisibility(View.VISIBLE);
        // Clearing first means a recycled container holds at most one ad view.
        parent.removeAllViews();
        Object unified = item.get("ADMOB_ITEM");
        // The Amazon view is added as it is; for the unified ad, a fresh view is inflated and
        // AdManager fills it each time.
        if (item.containsKey("AMAZONADS_ITEM")) {
            AdLayout adLayout = (AdLayout) item.get("AMAZONADS_ITEM");
            parent.addView(adLayout);
            AppLogger.log(AppLogger.getTag(), "ADS] AmazonNativeAds added ");
        } else {

            // Native ads, unified

            UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.item_admob_native_unified, null);
            AppLogger.info(AppLogger.getTag(), "DBG NATIVE ADS (Unified Ad)" + unified + " :: " + adView);

            if (adView != null) {
                // The unified object is cast without a check, so ADMOB_ITEM must hold a
                // UnifiedNativeAd when the Amazon key is absent.
                AdManager.getInstance().populateUnifiedNativeAdView((UnifiedNativeAd) unified, adView);
                parent.addView(adView);
            }
        }

        // Mirrors the addon-row margins on multi-column tablets. It requires FrameLayout params on
        // the first child, and any exception is caught so the ad still shows without margins.
        if (isTablet(context) && columns > 1) {
            try {
                int margin = dpToPx(4);
                AppLogger.info(AppLogger.getTag(), "Ads Params " + parent.getChildAt(0).getLayoutParams());
                ((FrameLayout.LayoutParams) parent.getChildAt(0).getLayoutParams()).setMargins(margin, margin, margin, margin);
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A row is an ad when its map has an ADS key; all other rows use type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).containsKey("ADS")) {
            return 2;
        }
        return 0;
    }

    /**
     * The string keys registered here must match those read in onBindViewHolder, and views absent
     * from a layout are stored as null by findViewById.
     */
    @Override
    public AddonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        AddonViewHolder adh;

        // Type 0 and the fallback branch build identical addon rows.
        if (viewType == 0) {

            view = this.inflater.inflate(R.layout.item_addon, parent, false);
            adh = new AddonViewHolder(view);

            adh.setView("img_thumbnail", view.findViewById(R.id.img_thumbnail));
            adh.setView("txt_title", view.findViewById(R.id.txt_title));
            adh.setView("btn_more", view.findViewById(R.id.btn_more));

            adh.setView("btn_more_icon", view.findViewById(R.id.btn_more_icon));
            adh.setView("btn_more_bg", view.findViewById(R.id.btn_more_bg));
            adh.setView("progress_download", view.findViewById(R.id.progress_download));

            // The key form_review points at the review_images container, whose ImageView children
            // setRatingStars treats as stars.
            adh.setView("form_review", view.findViewById(R.id.review_images));
            adh.setView("txt_review_count", view.findViewById(R.id.txt_review_count));
            adh.setView("txt_download_count", view.findViewById(R.id.txt_download_count));
            adh.setView("img_badge", view.findViewById(R.id.badge_new));
            adh.setView("layout_types", view.findViewById(R.id.layout_types));
            return adh;
        } else if (viewType == 1) {

            view = this.inflater.inflate(R.layout.item_admob_native_express, parent, false);

            adh = new AddonViewHolder(view);
            adh.setView("ads_container", view.findViewById(R.id.ads_container));

        } else if (viewType == 2) {
            // Type 2 rows carry only ads_container, which loadNativeAd and renderAd fill.
            view = this.inflater.inflate(R.layout.item_admob_native_advanced, parent, false);

            adh = new AddonViewHolder(view);
            adh.setView("ads_container", view.findViewById(R.id.ads_container));

        } else {

            view = this.inflater.inflate(R.layout.item_addon, parent, false);
            adh = new AddonViewHolder(view);

            adh.setView("img_thumbnail", view.findViewById(R.id.img_thumbnail));
            adh.setView("txt_title", view.findViewById(R.id.txt_title));
            adh.setView("btn_more", view.findViewById(R.id.btn_more));

            adh.setView("btn_more_icon", view.findViewById(R.id.btn_more_icon));
            adh.setView("btn_more_bg", view.findViewById(R.id.btn_more_bg));
            adh.setView("progress_download", view.findViewById(R.id.progress_download));

            adh.setView("form_review", view.findViewById(R.id.review_images));
            adh.setView("txt_review_count", view.findViewById(R.id.txt_review_count));
            adh.setView("txt_download_count", view.findViewById(R.id.txt_download_count));
            adh.setView("img_badge", view.findViewById(R.id.badge_new));
            adh.setView("layout_types", view.findViewById(R.id.layout_types));
        }
        return adh;
    }
}
