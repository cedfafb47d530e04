/*
 * A RecyclerView adapter that shows server entries, each held as a HashMap, mixed with native ad
 * rows in one list. Callers append maps with addItems. getItemViewType sends maps with an "ADS"
 * key to the ad layout and all others to the server card layout. onCreateViewHolder registers each
 * row's subviews in a ServerViewHolder under string keys, and onBindViewHolder looks them up to
 * fill a card or to place an ad fetched from AdManager, polling once a second until that ad
 * exists. Tapping a card or its More button opens ServerDetailActivity with the entry's map.
 * updateRating and updateItem patch an entry by its "id" and redraw, and binding the last position
 * tells the listener to fetch more.
 */
package valrorix.minecraft.mods.maps.worldsmcpe.addonlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import valrorix.minecraft.mods.maps.worldsmcpe.AdManager;
import valrorix.minecraft.mods.maps.worldsmcpe.AppConfig;
import valrorix.minecraft.mods.maps.worldsmcpe.AppLogger;
import valrorix.minecraft.mods.maps.worldsmcpe.R;
import valrorix.minecraft.mods.maps.worldsmcpe.ServerDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import utils.AnalyticsTracker;

public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.ServerViewHolder> {

    /**
     * Stays null when the constructor receives null; notifyLastItem then does nothing.
     */
    OnLastItemListener lastItemListener;
    /**
     * Cast to Activity in the constructor, in both click listeners and in the ad poll, so it must
     * be an Activity.
     */
    public final Context context;
    /**
     * Reads the server map that bindServerItem stored as the More button's tag.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {

      public void onClick(View view) {
        HashMap server = (HashMap)view.getTag();
        Intent intent = new Intent(ServerListAdapter.this.context, ServerDetailActivity.class);
        intent.putExtra("EXTRA_INFO", server);
        ((Activity)ServerListAdapter.this.context).startActivityForResult(intent, 500);
        // Gson accepts the single-quoted JSON and yields a one-entry map; its "from" value is the
        // only thing that tells this event apart from the card-tap event.
        AnalyticsTracker.getInstance().trackCustomEvent("Open Detail Server", new Gson().fromJson("{'from':'item click more'}", Map.class));
      }
    };

    /**
     * Holds server maps and ad maps together; an adapter position indexes straight into this list.
     */
    public final ArrayList<HashMap> items = new ArrayList<HashMap>();
    private final ArrayList<HashMap> allItems = new ArrayList<HashMap>();
    private final LayoutInflater inflater;
    /**
     * Number of grid columns. It divides the screen width when sizing thumbnails, and above one it
     * switches tablets to margins on all four sides.
     */
    private int columns;
    private int margin;
    /**
     * Width of the default display in pixels, read once in the constructor.
     */
    private int screenWidth;
    /**
     * Attached to the thumbnail's parent RelativeLayout, whose tag holds the server map.
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {

      public void onClick(View view) {
        HashMap server = (HashMap)view.getTag();
        Intent intent = new Intent(ServerListAdapter.this.context, ServerDetailActivity.class);
        intent.putExtra("EXTRA_INFO", server);
        ((Activity)ServerListAdapter.this.context).startActivityForResult(intent, 500);
        AnalyticsTracker.getInstance().trackCustomEvent("Open Detail Server", new Gson().fromJson("{'from':'item click View'}", Map.class));
      }
    };
    /**
     * Reads the display width and the horizontal margin once, so later layout maths uses the size
     * the screen had at construction.
     */
    public ServerListAdapter(Context context, int numberColumn, OnLastItemListener onLastItemListener) {
        if (onLastItemListener != null)
            this.lastItemListener = onLastItemListener;
        this.context = context;
        if (AdManager.getInstance().isInitialized(context))
        {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        }
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.columns = numberColumn;
        Display display = ((Activity)this.context).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        // The dimension comes back in pixels and is stored in dp; for example, 48px at density 3
        // becomes 16.
        this.margin = ((int)this.context.getResources().getDimension(R.dimen.activity_horizontal_margin));
        this.margin = pxToDp(this.margin);
    }

    /**
     * Replaces whatever the container held with the ad described by adData. It handles both the
     * immediate path in onBindViewHolder and the delayed path in loadAdIntoView.
     */
    private void addAdToGroup(ViewGroup group, Map adData) {
        group.setVisibility(View.VISIBLE);
        // A recycled holder may still hold the ad from an earlier bind, so the old view is dropped
        // before the new one is added.
        group.removeAllViews();
        Object object = adData.get("ADMOB_ITEM");
        // When an entry for "AMAZONADS_ITEM" is present, that view is used and the "ADMOB_ITEM"
        // object is ignored.
        if (adData.containsKey("AMAZONADS_ITEM")) {
            group.addView((AdLayout)adData.get("AMAZONADS_ITEM"));
            AppLogger.error(AppLogger.getTag(), "ADS] AmazonNativeAds added ");
        } else {
            // Inflated with no parent, so it has no layout params until addView gives it the
            // group's defaults.
            UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) this.inflater.inflate(R.layout.item_admob_native_unified, null);
            AppLogger.debug(AppLogger.getTag(), "DBG NATIVE ADS (Unified Ad)" + object + " :: " + unifiedNativeAdView);
            if (unifiedNativeAdView != null) {
                AdManager.getInstance().populateUnifiedNativeAdView((UnifiedNativeAd) object, unifiedNativeAdView);
                group.addView(unifiedNativeAdView);
            }
        }
        // Only on large screens showing more than one column does the ad get a 4dp inset on every
        // side, matching the server cards in bindServerItem.
        if (isTablet(context) && this.columns > 1)
            try {
                int margin = dpToPx(4);
                AppLogger.debug(AppLogger.getTag(), "Ads Params "+ group.getChildAt(0).getLayoutParams());
                // The cast holds only when the container is a FrameLayout, as the ads_container of
                // the advanced layout is bound here. Any failure is printed, and the ad stays
                // without margins.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)group.getChildAt(0).getLayoutParams();
                layoutParams.setMargins(margin, margin, margin, margin);
            } catch (ClassCastException classCastException) {
                classCastException.printStackTrace();
            } catch (NullPointerException nullPointerException) {
                nullPointerException.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
    }

    /**
     * Fills one server card from its map. The layout hierarchy is fixed: the thumbnail sits inside
     * a RelativeLayout, and the card's LinearLayout is three parents up.
     */
    private void bindServerItem(ServerViewHolder holder, HashMap server) {
      try
      {
        SimpleDraweeView simpleDraweeView = holder.getView("img_thumbnail", SimpleDraweeView.class);
        simpleDraweeView.setClickable(false);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = dpToPx(4);
        if (isTablet(context) && this.columns > 1) {
            layoutParams.setMargins(margin, margin, margin, margin);
        } else {
            layoutParams.setMargins(0, margin, 0, margin);
        }
        // The margins set here go on the outer card, not the image, so grid cards get 4dp gutters
        // and single-column cards get only vertical spacing.
        LinearLayout linearLayout = (LinearLayout) simpleDraweeView.getParent().getParent().getParent();
        linearLayout.setLayoutParams(layoutParams);

        // Width fills the card and height wraps, so the minimum height set below decides how tall
        // the image area is before the picture loads.
        simpleDraweeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout)simpleDraweeView.getParent()).setClickable(true);
        ((RelativeLayout)simpleDraweeView.getParent()).setTag(server);
        ((RelativeLayout)simpleDraweeView.getParent()).setOnClickListener(viewClickListener);
        // String.valueOf turns a missing key into the text "null", which is then handed to the
        // image loader.
        String imgUrl = String.valueOf(server.get("imageUrl"));
        // The image size is fixed at 600:400, so the ratio is always 1.5.
        int imageWidth = 600;
        int imageHeight = 400;
        float ratio = imageWidth / (float) imageHeight;
        // Minimum height is (screen width − 32dp) / columns − 8dp, divided by the ratio. For
        // example, at 1080px, density 3 and one column: (1080 − 96) − 24 = 960, and 960 / 1.5 =
        // 640px.
        int height = Math.round((((float) this.screenWidth - dpToPx(32)) / this.columns - dpToPx(8)) / ratio);
        simpleDraweeView.setMinimumHeight(height);
        AppLogger.info(AppLogger.getTag(), "Load Image URL (AFTER): " + imgUrl);
        simpleDraweeView.setImageURI(imgUrl);
      } catch (NullPointerException nullPointerException) {
        nullPointerException.printStackTrace();
      }
      // The title is required; the views checked for null below are optional parts of the card.
      holder.getView("txt_title", TextView.class).setText(String.valueOf(server.get("name")));
      if (holder.getView("txt_type") != null)
        holder.getView("txt_type", TextView.class).setText(String.valueOf(server.get("type")));
      // The listener is shared; the tag set next tells it which server was tapped.
      holder.getView("btn_more", Button.class).setOnClickListener(this.moreClickListener);
      holder.getView("btn_more", Button.class).setTag(server);
      holder.getView("btn_more", Button.class).setText("More");
      if (holder.getView("btn_more_icon") != null)
        holder.getView("btn_more_icon", ImageView.class).setImageResource(R.drawable.ic_more);
      if (holder.getView("btn_more_bg") != null)
        holder.getView("btn_more_bg").setBackgroundResource(R.drawable.bg_rect);
      if (holder.getView("progress_download") != null)
        holder.getView("progress_download").setVisibility(View.GONE);
    }
    /**
     * Compares the size bits of screenLayout with SCREENLAYOUT_SIZE_LARGE (3), so large and xlarge
     * screens count and normal (2) or small screens do not.
     */
    public static boolean isTablet(Context context) {
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * Uses the system density and truncates; for example, 4dp at density 2.75 gives 11px.
     */
    public static int dpToPx(int dp) {
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Called from onBindViewHolder for the last position, so the listener fires each time that row
     * is bound, not only once.
     */
    private void notifyLastItem() {
        if (this.lastItemListener != null) {
            AppLogger.debug(AppLogger.getTag(), "Last Item viewd...... listener called..");
            this.lastItemListener.onLastItemReached();
        }
    }

    /**
     * Inverse of dpToPx, also truncating; for example, 1080px at density 2.75 gives 392 rather
     * than 392.7.
     */
    public static int pxToDp(int px) {
        return (int)(px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public HashMap getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Does not notify the RecyclerView, so the caller must call a notify method afterwards.
     */
    public void clear() {
        this.items.clear();
        this.allItems.clear();
    }

    /**
     * Polls AdManager once a second on the main thread until an ad for idx is returned. A poll
     * stops once its screen is destroyed or the group has been bound again since.
     */
    public void loadAdIntoView(final ViewGroup group,final int idx) {
      // getNativeAd returns null while the ad at this index is not ready; each retry asks for the
      // same index.
      HashMap ad = AdManager.getInstance().getNativeAd(this.context, idx);
      if (ad == null) {
          // Ad not ready yet: retry after a second
          final Object bind = group.getTag();
          Runnable runnable = new Runnable() {
            public void run() {
              // Identity comparison: onBindViewHolder stores a new Object as the tag on every
              // bind, so a callback from an earlier bind sees a different tag and stops.
              if (group.getTag() == bind && !((Activity)ServerListAdapter.this.context).isDestroyed())
                ServerListAdapter.this.loadAdIntoView(group, idx);
            }
          };
          // The handler is tied to the main looper, so the retry and the view changes in
          // addAdToGroup run on the UI thread.
          new Handler(Looper.getMainLooper()).postDelayed(runnable, 1000);
      } else {
          // addAdToGroup makes the group visible again after onBindViewHolder hid it.
          addAdToGroup(group, ad);
      }
    }

    public void onViewRecycled(ServerViewHolder viewHolder) {
    }

    @Override
    public void onBindViewHolder(ServerViewHolder holder, int position) {
        // True only for the last index; for example, with 20 items, position 19 gives 20 <= 20.
        if (getItemCount() <= position + 1) {
            notifyLastItem();
        }
        HashMap item = getItem(position);
        int viewType = getItemViewType(position);
        // Type 2 is what getItemViewType returns for maps carrying "ADS".
        if (viewType == 2) {
          int idx = 0;
          // IDX picks which cached native ad to show and defaults to 0. When present, it must be
          // an Integer, or the cast throws.
          if (item.containsKey("IDX"))
            idx = ((Integer)item.get("IDX")).intValue();
          HashMap adsData = AdManager.getInstance().getNativeAd(this.context, idx);
          AppLogger.debug(AppLogger.getTag(), position + "] Item viewd......" + adsData);
          ViewGroup adsGroup = holder.getView("ads_container", FrameLayout.class);
          // A fresh tag each bind ends the poll of an earlier bind of this container.
          adsGroup.setTag(new Object());
          if (adsData == null) {
            // The container stays hidden until the poll finds the ad, so no empty space shows
            // while it loads.
            adsGroup.setVisibility(View.GONE);
            loadAdIntoView(adsGroup, idx);
          } else {
              addAdToGroup(adsGroup, adsData);
          }
        } else if (getItemViewType(position) == 1) {

          LinearLayout layoutAds = holder.getView("ads_container", LinearLayout.class);
          if (layoutAds.getTag() != null && !layoutAds.getTag().toString().endsWith(item.get("ID").toString()))
          {
            if (layoutAds.getChildCount() > 0) {
              layoutAds.removeAllViews();
            }
          }
          if (layoutAds.getChildCount() == 0) {

            if (AppConfig.debugMode) {
              final AdLayout adView = new AdLayout(context, AdSize.SIZE_300x250);
              LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
              layoutParams.setMargins(dpToPx(8), dpToPx(8), dpToPx(8), 0);
              layoutAds.setTag("ID:" + item.get("ID"));
              layoutAds.addView(adView, layoutParams);

              AdTargetingOptions adOptions = new AdTargetingOptions();
              adView.loadAd(adOptions);
              adView.setListener(new AdListener() {
                public void onAdCollapsed(Ad ad) {
                }

                public void onAdDismissed(Ad ad) {
                }

                public void onAdExpanded(Ad ad) {
                }

                public void onAdFailedToLoad(Ad ad, AdError error) {
                  AppLogger.debug(AppLogger.getTag(), "AmazonAds onAdFailed..." + error.getMessage() + ", " + error.getCode());
                }

                public void onAdLoaded(Ad ad, AdProperties properties) {
                }
              });
            } else {
              final NativeExpressAdView adView = new NativeExpressAdView(this.context);
              String adUnitId = item.get("AD_UNIT_ID").toString();
              // Sizes are in dp. For example, at 360dp width with a 16dp margin and one column:
              // width = 328 and height = 328 * 350 / 375 = 306. With two columns: width = 180 − 32
              // − 24 = 124, which fails the 280 check, so no ad is added.
              int screenWidthDp = pxToDp(this.screenWidth);
              int width = 375;
              if (this.columns > 1) {
                width = screenWidthDp / this.columns - this.margin * 2;
                width -= dpToPx(8);
              } else if (screenWidthDp - this.margin * 2 != 375) {
                width = screenWidthDp - this.margin * 2;
              }
              int height = width * 350 / 375;
              // Because this test already requires width >= 280 and height >= 132, only the 1200
              // upper caps below can change a value.
              if (width >= 280 && height >= 132) {
                if (width < 280)
                  width = 280;
                if (width > 1200)
                  width = 1200;
                if (height < 132)
                  height = 132;
                if (height > 1200)
                  height = 1200;
                AppLogger.debug(AppLogger.getTag(), "DEBUG NATIVE :: Native ads unit id :: " + adUnitId + " :: " + pxToDp(this.screenWidth) + " :: " + width + " :: " + this.columns + " :: " + this.margin);
                adView.setAdSize(new com.google.android.gms.ads.AdSize(width, height));
                adView.setAdUnitId(adUnitId);
                adView.setAdListener(new com.google.android.gms.ads.AdListener() {

                  public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    AppLogger.debug(AppLogger.getTag(), "Remove..............................." + ServerListAdapter.this.getItemCount() + " :: " + errorCode);
                    if (errorCode < items.size())
                      adView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    AppLogger.info(AppLogger.getTag(), "Remove..............................." + ServerListAdapter.this.getItemCount());
                  }
                });
                layoutAds.setTag("ID:" + item.get("ID"));
                layoutAds.addView(adView);
                AdRequest adRequest = AdManager.getInstance().buildAdRequest();

                if (adRequest != null)
                  adView.loadAd(adRequest);
              } else {
                AppLogger.debug(AppLogger.getTag(), "Not match size :: " + width + " :: " + height);
              }
            }
          }

        } else {
          // Type 0, the default for every map without "ADS", is a server card.
          bindServerItem(holder, item);
        }
    }

    /**
     * Stores rating as the "rate" entry inside the "stat" map of the first item whose "id" text
     * equals id, then redraws every row.
     */
    public void updateRating(String id, HashMap rating) {
        // instanceof is false for null, so a null rating, like a null id, leaves the list
        // untouched.
        if (id != null && rating instanceof HashMap)
            for (HashMap hashMap : this.items) {
                // Ad rows and other maps without "id" are logged and skipped.
                if (!hashMap.containsKey("id")) {
                    AppLogger.debug(AppLogger.getTag(), "ITEM ::: " + hashMap);
                    continue;
                }
                if (hashMap.get("id").toString().contentEquals(id)) {
                    // The matched item must carry a "stat" map; otherwise the put on the next line
                    // throws NullPointerException.
                    HashMap hashMap1 = (HashMap)hashMap.get("stat");
                    hashMap1.put("rate", rating);
                    hashMap.put("stat", hashMap1);
                    AppLogger.debug(AppLogger.getTag(), "Update Raview Form...INFO :: " + hashMap + " :: " + hashMap.containsKey("stat"));
                    // notifyDataSetChanged rebinds all rows, not just the changed one, and
                    // returning here means later items with the same id are not updated.
                    notifyDataSetChanged();
                    return;
                }
            }
    }

    /**
     * Copies "bookmarked" and "stat" from item into the first list entry whose "id" text matches,
     * leaving that entry's other keys as they are.
     */
    public void updateItem(HashMap item) {
        if (item instanceof HashMap) {
            // HashMap equality compares contents, so these two values only feed the debug log
            // below and do not steer the update.
            boolean contained = this.items.contains(item);
            int index = this.items.indexOf(item);
            AppLogger.debug(AppLogger.getTag(), "UPDATE..." + contained + " :: " + index);
            for (HashMap hashMap : this.items) {
                try {
                    // An entry without "id" throws here and is skipped by the catch. If item
                    // itself has no "id", every entry throws and nothing changes.
                    if (hashMap.get("id").toString().contentEquals(item.get("id").toString())) {
                        if (item.containsKey("bookmarked"))
                            hashMap.put("bookmarked", item.get("bookmarked"));
                        if (item.containsKey("stat"))
                            hashMap.put("stat", item.get("stat"));
                        AppLogger.debug(AppLogger.getTag(), "UPDATE...INFO :: " + hashMap);
                        notifyDataSetChanged();
                        return;
                    }
                } catch (NullPointerException nullPointerException) {
                    // Catching here keeps the loop going with the next entry.
                    nullPointerException.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends to the end without notifying, so the caller must call a notify method for new rows
     * to appear.
     */
    public void addItems(List<HashMap> data) {
        this.items.addAll(data);
        this.allItems.addAll(data);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids move when rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any map with the key "ADS" is an ad row, whatever its value; every other map is a server
        // card.
        return this.items.get(position).containsKey("ADS") ? 2 : 0;
    }

    /**
     * Builds the row for a view type and registers its subviews under the string keys used by
     * onBindViewHolder and bindServerItem.
     */
    @Override
    public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = null;
      ServerViewHolder serverViewHolder = null;
      if (viewType != 0) {
        if (viewType == 1) {
          //Native Express Ads
          view = this.inflater.inflate(R.layout.item_admob_native_express, parent, false);
          serverViewHolder = new ServerViewHolder(view);
          serverViewHolder.putView("ads_container", view.findViewById(R.id.ads_container));
        } else if (viewType == 2) {
          //Native Advanced Ads
          view = this.inflater.inflate(R.layout.item_admob_native_advanced, parent, false);
          serverViewHolder = new ServerViewHolder(view);
          serverViewHolder.putView("ads_container", view.findViewById(R.id.ads_container));
        } else {

          view = this.inflater.inflate(R.layout.item_server, parent, false);
          serverViewHolder = new ServerViewHolder(view);
          serverViewHolder.putView("img_thumbnail", view.findViewById(R.id.img_thumbnail));
          serverViewHolder.putView("txt_title", view.findViewById(R.id.txt_title));
          serverViewHolder.putView("btn_more", view.findViewById(R.id.btn_more));
          serverViewHolder.putView("btn_more_icon", view.findViewById(R.id.btn_more_icon));
          serverViewHolder.putView("btn_more_bg", view.findViewById(R.id.btn_more_bg));
          serverViewHolder.putView("txt_type", view.findViewById(R.id.txt_type));
          serverViewHolder.putView("progress_download", view.findViewById(R.id.progress_download));
        }
      } else {
        // View type 0 gets the same server card layout and keys as any unrecognised type in the
        // branch above.
        view = this.inflater.inflate(R.layout.item_server, parent, false);
        serverViewHolder = new ServerViewHolder(view);
        serverViewHolder.putView("img_thumbnail", view.findViewById(R.id.img_thumbnail));
        serverViewHolder.putView("txt_title", view.findViewById(R.id.txt_title));
        serverViewHolder.putView("btn_more", view.findViewById(R.id.btn_more));
        serverViewHolder.putView("btn_more_icon", view.findViewById(R.id.btn_more_icon));
        serverViewHolder.putView("btn_more_bg", view.findViewById(R.id.btn_more_bg));
        serverViewHolder.putView("txt_type", view.findViewById(R.id.txt_type));
        serverViewHolder.putView("progress_download", view.findViewById(R.id.progress_download));
      }
      return serverViewHolder;
    }

    /**
     * Caches the subviews of one row by string key, so binding avoids repeated findViewById calls.
     */
    public static class ServerViewHolder extends RecyclerView.ViewHolder {

      /**
       * Hashtable rejects null keys and values.
       */
      private Hashtable<String, View> views = new Hashtable<String, View>();

      public ServerViewHolder(View view) {
              super(view);
      }

      public View getView(String key) {
              return this.views.get(key);
      }

      /**
       * Class.cast passes null through and throws ClassCastException when the stored view has
       * another type.
       */
      public <T> T getView(String key, Class<T> type) {
              return type.cast(getView(key));
      }

      /**
       * Throws NullPointerException when view is null, as happens when findViewById finds no such
       * id in the inflated layout.
       */
      public void putView(String key, View view) {
              this.views.put(key, view);
      }
    }

    /**
     * Implemented by the screen that owns the list; onLastItemReached runs on each bind of the
     * final position, typically to load another page and call addItems.
     */
    public static interface OnLastItemListener {
      void onLastItemReached();
    }
}
