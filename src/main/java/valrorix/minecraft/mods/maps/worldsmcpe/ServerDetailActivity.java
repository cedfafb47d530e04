/*
 * Detail screen for one server entry, passed as a serializable Map under "EXTRA_INFO". onCreate
 * finds the views, fills title, type, thumbnail and an address/port/version description from that
 * map, then sets up interstitial, native and large banner ads. Remote config is fetched only when
 * AdManager reports it is initialized; initViews and onResume read ad ratios from it and use 0
 * when it is absent. finish relaunches MainActivity when this is the task root, can hand back an
 * updated map as "UPDATE_INFO" when updateRequested is set, removes fragments and plays the
 * reverse slide. onDestroy dismisses any progress dialog and resets DownloadManager.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nex3z.flowlayout.FlowLayout;

import java.util.HashMap;
import java.util.Map;

import valrorix.minecraft.mods.maps.worldsmcpe.addonlist.AddonListAdapter;
import utils.BannerAds;
import utils.NativeAdLoader;
import utils.SafeCast;

public class ServerDetailActivity extends FragmentActivity {

    public Context context;

    public TextView descriptionText;
    private SimpleDraweeView thumbnailImage;
    private FlowLayout thumbnailsLayout;
    private TextView titleText;
    private TextView subtitleText;
    private TextView typeText;

    private LinearLayout checkedVersionsLayout;

    private LinearLayout adLayout;

    private String imageUrl;
    private boolean updateRequested;

    public FirebaseRemoteConfig remoteConfig;



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Enter from the right; finish plays the mirrored pair so the screen leaves to the right.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

        setContentView(R.layout.activity_server_detail);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = this;

        // Phones are locked to portrait, while tablets may rotate.
        if (!MyApplication.isTablet(context)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Must run before initViews, which reads remoteConfig to pick the native ad ratio.
        if (AdManager.getInstance().isInitialized(this)) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
        }

        // Has to come before loadInfo, which writes into the views looked up here.
        initViews();



        try {
            // A non-Map extra throws ClassCastException here. A missing extra is null, so
            // loadInfo's first map access throws NullPointerException. Both are caught below and
            // end the screen with a toast.
            Map info = (Map) getIntent().getSerializableExtra("EXTRA_INFO");
            loadInfo(info);

            if (AppConfig.adsEnabled) {
                AdManager.getInstance().loadInterstitialAd(context);
            }

        } catch (ClassCastException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to load data.. Please try again..", Toast.LENGTH_SHORT).show();

            finish();

        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to load data.. Please try again..", Toast.LENGTH_SHORT).show();

            finish();
        }

        // native ads
        serverNativeAdContainer = findViewById(R.id.serverNativeAdView);
        nativeAdLoader = new NativeAdLoader(1, null);
        // When loading finishes, the callback passes the result to showAd along with the container
        // found above.
        nativeAdLoader.setCallback(saved -> nativeAdLoader.showAd(serverNativeAdContainer, saved));
        nativeAdLoader.loadAds(AdManager.AD_UNIT_ID);
        BannerAds.showInterstitialAd(null);


        // large banner ads
        largeBannerContainer = findViewById(R.id.largeBannerAdView);
        // Fills the large banner container found just above.
        BannerAds.loadLargeAd(largeBannerContainer);


    }



    /**
     * Looks up every view, makes the close button finish with RESULT_OK, then uses the
     * "ad_native_ratio_content" remote value, or 0 without remote config, to decide whether
     * loadNativeAd runs.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.txt_title);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before finish so the caller sees RESULT_OK; finish overwrites it with an
                // "UPDATE_INFO" intent when updateRequested is set.
                setResult(RESULT_OK);
                finish();
            }
        });

        // Thumbnail container
        thumbnailImage = (SimpleDraweeView) findViewById(R.id.img_thumbnail);

        // Ad layout
        adLayout = (LinearLayout) findViewById(R.id.ad_layout);


        subtitleText = (TextView) findViewById(R.id.txt_title_sub);
        typeText = (TextView) findViewById(R.id.txt_type);
        descriptionText = (TextView) findViewById(R.id.txt_desc);
        thumbnailsLayout = (FlowLayout) findViewById(R.id.layout_thumbnails);
        checkedVersionsLayout = (LinearLayout) findViewById(R.id.layout_checked_versions);

        double remoteAdRatio;

        if (remoteConfig != null) {
            remoteAdRatio = remoteConfig.getValue("ad_native_ratio_content").asDouble();
        } else {
            remoteAdRatio = 0;
        }

        if (AddonListAdapter.shouldShowAd(remoteAdRatio)) {
            AppLogger.debug(AppLogger.getTag(), ":::::: " + remoteAdRatio);
            loadNativeAd();
        }
    }


    /**
     * Copies the entry's fields from the map into the header views, then delegates the description
     * to showServerInfo.
     */
    public void loadInfo(Map map) {
        AppLogger.debug(AppLogger.getTag(), "Load Info ::: " +map);
        String addonId = null;

        if (map.containsKey("id")) {
            addonId = map.get("id").toString();
        }

        // The checked-versions section stays hidden for server entries.
        checkedVersionsLayout.setVisibility(View.GONE);


        titleText.setText(SafeCast.castOrDefault(map.get("name") , String.class, ""));
        // Concatenating with "" turns a missing type into the text "null" rather than throwing.
        typeText.setText(map.get("type") +"");


        // String.valueOf likewise yields "null" for a missing URL, and that string is still passed
        // to the image view.
        imageUrl = String.valueOf(map.get("imageUrl"));


        thumbnailImage.setImageURI(imageUrl);

        // Fixed 600x400 gives an aspect ratio of 1.5; the float cast matters because integer
        // division would give 1.
        int imageWidth = 600;
        int imageHeight = 400;

        if (imageWidth > 0 && imageHeight > 0) {
            thumbnailImage.setAspectRatio((float) imageWidth / imageHeight);
        }






        // The 4 dp spacing between thumbnail rows is converted to pixels for the current screen
        // density.
        thumbnailsLayout.setRowSpacing(AddonListAdapter.dpToPx(4));

        subtitleText.setText(SafeCast.castOrDefault(map.get("name") , String.class, ""));

        // Throws NullPointerException if address, port or version is missing, which onCreate
        // catches.
        showServerInfo(map);



    }

    /**
     * Takes a native ad map from AdManager and, if one is returned, inflates the unified native
     * layout, fills it and shows it in adLayout.
     */
    private void loadNativeAd() {
        final HashMap adItem = AdManager.getInstance().getNativeAd(context, -1);
        AppLogger.debug(AppLogger.getTag(), "ADMOB ADVANCED : " + adItem);

        if (adItem != null) {
            adLayout.removeAllViews();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout contentLayout = adLayout;

            // Show the ad container
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.removeAllViews();

            // The map stores the ad object itself under "ADMOB_ITEM".
            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) adItem.get("ADMOB_ITEM");
            UnifiedNativeAdView adAdvancedView;

            // Inflated without attaching, so the view is added at the end only after it has been
            // filled.
            adAdvancedView = (UnifiedNativeAdView) inflater.inflate(R.layout.item_admob_native_unified, contentLayout, false);


            AppLogger.debug(AppLogger.getTag(), "DBG NATIVE ADS (Unified Ad)"
                    + adItem.get("ADMOB_ITEM") + " :: " + adAdvancedView);

            if (adAdvancedView != null) {
                AdManager.getInstance().populateUnifiedNativeAdView(unifiedNativeAd, adAdvancedView);
                contentLayout.addView(adAdvancedView);

            }

        }

    }


    /**
     * Builds a three-line description, each line with a space before its newline; each value is
     * read with toString, so any missing key throws NullPointerException.
     */
    private void showServerInfo(Map serverObj) {
        String address = serverObj.get("address").toString();
        String port = serverObj.get("port").toString();
        String version = serverObj.get("version").toString();
        descriptionText.setText(String.format("Address: %s \nPort: %s \nVersion: %s", address, port, version));
    }

    /**
     * Dismissed in onDestroy if still showing, so the dialog's window is not left attached.
     */
    public ProgressDialog progressDialog;



    @Override
    public void finish() {
        // When nothing lies beneath this screen in the task, MainActivity is started so closing it
        // does not leave the app; updateRequested is cleared so no update result is set.
        if (isTaskRoot()) {
            AppLogger.debug(AppLogger.getTag(), "Need to start new..");
            startActivity(new Intent(context, MainActivity.class));
            updateRequested = false;
        }

        if (updateRequested) {
            Intent intent = getIntent();
            // Only a HashMap extra is updated: its "bookmarked" entry becomes false and the map
            // returns on the same intent as "UPDATE_INFO".
            if (intent.getSerializableExtra("EXTRA_INFO") != null) {
                if (intent.getSerializableExtra("EXTRA_INFO") instanceof HashMap) {
                    HashMap itemInfo = (HashMap) intent.getSerializableExtra("EXTRA_INFO");
                    itemInfo.put("bookmarked", false);
                    intent.putExtra("UPDATE_INFO", itemInfo);
                    setResult(RESULT_OK, intent);
                }

            }
        }

        if (getSupportFragmentManager().getFragments() != null) {
            // Each fragment is removed in its own committed transaction before super.finish.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(f);
                transaction.commit();
            }
        }

        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }


    /**
     * Adds nothing to the inherited handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The cast holds because context was set to this activity in onCreate; the size is read
        // only for the log below.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int sWidth = size.x;
        int sHeight = size.y;

        AppLogger.debug(AppLogger.getTag(), "Screen Orientation " + sWidth + ", " + sHeight);
    }

    @Override
    public void onDestroy() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The shared DownloadManager is reset every time this screen is destroyed.
        DownloadManager.getInstance().reset();
        AppLogger.debug(AppLogger.getTag(), "Download Manager reset " + context.toString());
        super.onDestroy();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Both handled codes toast the grant or denial result; only this one also clears
            // pendingInfo on grant.
            case 999: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();

                    // The pending entry is cleared, so a later grant cannot reuse it.
                    this.pendingInfo = null;


                } else {
                    Toast.makeText(context, getString(R.string.error_not_exist_permission), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            }
            case 998: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, getString(R.string.error_not_exist_permission), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            }
            // Any other code goes to the inherited handler; an exception there is printed and
            // swallowed.
            default:
                try {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                } catch (Exception e) {
                    e.printStackTrace();
                }


        }
    }



    public Map pendingInfo = null;
    private String pendingKey = null;



    @Override
    public void onResume() {
        super.onResume();


        if (AppConfig.adsEnabled) {
            double remoteAdRatio;

            if (remoteConfig != null) {
                remoteAdRatio = remoteConfig.getValue("ad_fullscreen_ratio_resume").asDouble();
            } else {
                remoteAdRatio = 0;
            }

            AdManager.getInstance().showInterstitialAd(context, remoteAdRatio, null);

        }
    }

    /**
     * Assigned in onCreate when the native and large banner ads are set up.
     */
    FrameLayout serverNativeAdContainer;
    FrameLayout largeBannerContainer;
    NativeAdLoader nativeAdLoader;
}
