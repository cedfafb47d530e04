/*
 * Builds a "more" options screen. It has help, tutorial, notifications and event entries that open
 * activities, plus the app version and an optional add-on request entry. onCreateView inflates the
 * layout, keeps the context and takes the remote config only when AdManager reports
 * initialization. It then wires the options and, for a Google login, a sign-in client.
 * refreshContent re-reads remote values to show or hide the add-on request and event entries; it
 * runs at the end of setup, on each resume, after a swipe refresh and after a successful result
 * for request code 999. It needs refreshLayout, addonRequestView and eventView already found, so
 * setupOptions must run before it.
 */
package valrorix.minecraft.mods.maps.worldsmcpe.addonlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import valrorix.minecraft.mods.maps.worldsmcpe.AccountManager;
import valrorix.minecraft.mods.maps.worldsmcpe.AdManager;
import valrorix.minecraft.mods.maps.worldsmcpe.AppLogger;
import valrorix.minecraft.mods.maps.worldsmcpe.EventParser;
import valrorix.minecraft.mods.maps.worldsmcpe.HelpActivity;
import valrorix.minecraft.mods.maps.worldsmcpe.NotificationsActivity;
import valrorix.minecraft.mods.maps.worldsmcpe.R;
import valrorix.minecraft.mods.maps.worldsmcpe.event.EventManager;

import org.json.JSONObject;

public class MoreFragment extends Fragment {
    /**
     * Set in onCreateView from getContext() and used by the click and failure listeners; it is
     * null until the view is created.
     */
    public Context context;

    public ProgressDialog progressDialog;

    /**
     * Stays null when AdManager is not initialized; each read below is then either guarded by a
     * null check or falls into a catch.
     */
    public FirebaseRemoteConfig remoteConfig;

    private GoogleApiClient apiClient;

    /**
     * Passed to enableAutoManage; it logs the failure and shows the error message as a long toast.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            AppLogger.log(AppLogger.getTag(), "Google Sign Result.. Failed.." + connectionResult.getErrorMessage());
            Toast.makeText(context, connectionResult.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    };

    public SwipeRefreshLayout refreshLayout;

    private View tutorialView, addonRequestView, eventView;

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        /**
         * Called when a swipe gesture triggers a refresh.
         */
        @Override
        public void onRefresh() {
            // The refresh waits one second, then sets refreshing to true; refreshContent sees that
            // and sets it back to false, so the spinner clears once the remote values are re-read.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    refreshContent();
                }
            }, 1000);
        }
    };

    private void setupOptions(View view) {
        view.findViewById(R.id.option_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HelpActivity.class);
                intent.putExtra("WEBVIEW_TITLE", "Help");
                // Kept if the remote lookup fails: with remoteConfig null, getValue throws a
                // NullPointerException, the catch prints it and this URL stays.
                String url = "https://storage.bhs.cloud.ovh.net/v1/AUTH_PROJECT_ID/minecraft/help.html";
                try {
                    AppLogger.log(AppLogger.getTag(), "Fetch..... " + remoteConfig.getValue("info_url").asString());
                    url = remoteConfig.getValue("info_url").asString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty remote value also falls back to the default URL.
                if (url == null || url.length() == 0) {
                    url = "https://storage.bhs.cloud.ovh.net/v1/AUTH_PROJECT_ID/minecraft/help.html";
                }
                intent.putExtra("WEBVIEW_URL", url);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.option_notifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, NotificationsActivity.class));
            }
        });

        tutorialView = view.findViewById(R.id.option_tutorial);
        addonRequestView = view.findViewById(R.id.option_addon_request);
        String versionName;
        try {
            // If the package lookup throws NameNotFoundException, the version label is hidden
            // instead of keeping its layout text.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = packageInfo.versionName;
            ((TextView) view.findViewById(R.id.version_string)).setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            view.findViewById(R.id.version_string).setVisibility(View.GONE);
        }
        // Captured by the tutorial listener as its default; it is never reassigned, which the
        // anonymous class needs to capture it.
        String defaultUrl = "https://storage.bhs.cloud.ovh.net/v1/AUTH_PROJECT_ID/minecraft/mcpe.html";
        tutorialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HelpActivity.class).putExtra("WEBVIEW_TITLE", "Tutorial");
                String url = defaultUrl;
                try {
                    AppLogger.log(AppLogger.getTag(), "Fetch..... " + remoteConfig.getValue("tutorial_url").asString());
                    url = remoteConfig.getValue("tutorial_url").asString();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (url == null || url.length() == 0) {
                    url = defaultUrl;
                }
                intent.putExtra("WEBVIEW_URL", url);
                startActivity(intent);
            }
        });

        eventView = view.findViewById(R.id.option_event);
        eventView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventManager.getInstance().openEvent(context);
            }
        });
        // Sets the event from the remote event_infomation JSON and hides the entry when
        // isEventAvailable is false; a parse failure leaves the entry as laid out. refreshContent
        // at the end of this method repeats the parse with isEventActive, and its result is what
        // finally shows.
        if (remoteConfig != null) {
            try {
                EventManager.getInstance().setEvent(EventParser.parse(new JSONObject(remoteConfig.getValue("event_infomation").asString())));
                AppLogger.log(AppLogger.getTag(), "Event check from more");
                if (!EventManager.getInstance().isEventAvailable()) view.findViewById(R.id.option_event).setVisibility(View.GONE);
                else {
                    TextView eventTitle = (TextView) view.findViewById(R.id.option_event_title);
                    eventTitle.setText(EventManager.getInstance().getEventTitle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // refreshLayout must be assigned before the refreshContent call below, which dereferences
        // it.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);

        refreshContent();
    }

    private void setupGoogleSignIn() {
        // Only a logged-in account whose login type is exactly "google" gets a client; otherwise
        // apiClient is left as it was.
        if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getLoginType().contentEquals("google"))
            try {
                // enableAutoManage ties the client to the host activity; an IllegalStateException
                // while building is printed and leaves both apiClient and the AccountManager's
                // client unchanged.
                apiClient = new GoogleApiClient.Builder(context).enableAutoManage(getActivity(), connectionFailedListener).addApi(Auth.GOOGLE_SIGN_IN_API, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build()).build();
                AccountManager.getInstance().setGoogleApiClient(apiClient);
                if (!apiClient.isConnected()) apiClient.connect();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
    }

    public void refreshContent() {
        // Clears the spinner first, so a swipe refresh ends even when remoteConfig is null.
        if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
        if (remoteConfig != null) {
            // When shouldShowAd returns true for the remote addon_request_hidden number, the
            // add-on request entry is hidden; nothing in this method makes it visible again.
            if (AddonListAdapter.shouldShowAd(remoteConfig.getValue("addon_request_hidden").asDouble()))
                addonRequestView.setVisibility(View.GONE);
            try {
                // Unlike setupOptions, this both hides and re-shows the event entry, using
                // isEventActive; any parse or lookup exception is printed and leaves visibility
                // unchanged.
                EventManager.getInstance().setEvent(EventParser.parse(new JSONObject(remoteConfig.getValue("event_infomation").asString())));
                AppLogger.log(AppLogger.getTag(), "Event check from more");
                if (!EventManager.getInstance().isEventActive()) eventView.setVisibility(View.GONE);
                else {
                    eventView.setVisibility(View.VISIBLE);
                    TextView eventTitle = (TextView) eventView.findViewById(R.id.option_event_title);
                    eventTitle.setText(EventManager.getInstance().getEventTitle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AppLogger.error(AppLogger.getTag(), "Activity Result..." + intent + ", " + requestCode);
        // Only an OK result with request code 999 triggers a refresh and a new sign-in setup, so a
        // Google login recorded in AccountManager after this fragment was created gets its client.
        if (resultCode == Activity.RESULT_OK && requestCode == 999) {
            refreshContent();
            setupGoogleSignIn();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_more, viewGroup, false);

        context = getContext();

        // FirebaseRemoteConfig is taken only after AdManager reports initialization for this
        // context; otherwise remoteConfig stays null and the remote-driven options keep their
        // defaults.
        if (AdManager.getInstance().isInitialized(context)) remoteConfig = FirebaseRemoteConfig.getInstance();

        setupOptions(view);
        setupGoogleSignIn();

        return view;
    }

    @Override
    public void onDestroy() {
        // progressDialog is dismissed if still showing so it does not outlive the fragment's
        // window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads remote values on every resume; the views exist by then because onCreateView
        // runs before onResume.
        refreshContent();
        AppLogger.log(AppLogger.getTag(), "Resume.. bookmark");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
