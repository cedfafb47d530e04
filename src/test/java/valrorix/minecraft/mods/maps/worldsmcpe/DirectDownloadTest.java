/*
 * Exercises DownloadManager through the add-on row's Get/Open button and by direct calls. Each
 * test gets a 64 KB file, its md5 and an HttpServer on a free local port. The root context sends
 * half the body, then blocks on the release latch before sending the rest. That pause lets tests
 * see progress stop at 50, refusals while downloads run and the limit on parallel downloads.
 * /missing answers 404. Remote Config turns on the list's direct-download button.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import valrorix.minecraft.mods.maps.worldsmcpe.addonlist.AddonListAdapter;

/**
 * Direct download from the add-on list, against an HTTP server on 127.0.0.1 that sends the first
 * half of a file at once and the rest when the test releases it.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectDownloadTest {

    /**
     * Filled from Random(1) before each test, so the bytes and their md5 are the same on every
     * run.
     */
    private final byte[] file = new byte[64 * 1024];
    /**
     * Counted down once to let every blocked handler send its second half; stopServer counts it
     * down as well, so no handler thread stays parked for up to 20 seconds after a test.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private String md5;

    @Before
    public void serveAFile() throws Exception {
        // FileProvider keeps its roots across tests, but each test has its own storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        new Random(1).nextBytes(file);
        // %032x pads the unsigned digest to 32 lowercase hex digits, so a digest whose first byte
        // is 0x00 still gives 32 digits, starting with 00.
        md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
        // Port 0 lets the system pick a free port, which url() reads back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file, 0, file.length / 2);
                out.flush();
                // The wait is bounded at 20 seconds, so a test that never releases still ends.
                // Because the headers promised file.length bytes, the client keeps waiting for the
                // second half.
                release.await(20, TimeUnit.SECONDS);
                out.write(file, file.length / 2, file.length / 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // The longer path prefix wins over the root context, so /missing lands here; -1 sends the
        // headers with no body.
        server.createContext("/missing", exchange -> exchange.sendResponseHeaders(404, -1));
        // A cached pool lets several requests sit blocked on the latch at once, which the test of
        // three parallel downloads needs.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        HashMap<String, Object> config = new HashMap<>();
        config.put("enable_direct_download_button_in_list", true);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
    }

    @After
    public void stopServer() {
        release.countDown();
        // Gives open exchanges up to one second to finish before the server closes.
        server.stop(1);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /** The main screen with one add-on whose single download is url. */
    private static MainActivity showAddon(String id, String url, String md5) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddonListAdapter adapter = (AddonListAdapter) ((RecyclerView) main.findViewById(R.id.list_addons)).getAdapter();
        HashMap<String, Object> download = new HashMap<>();
        download.put("url", url);
        download.put("md5", md5);
        HashMap<String, Object> image = new HashMap<>();
        image.put("url", "asset:///thumbnail.png");
        HashMap<String, Object> addon = new HashMap<>();
        addon.put("id", id);
        addon.put("title", id);
        addon.put("images", new ArrayList<>(List.of(image)));
        addon.put("downloads", new ArrayList<>(List.of(download)));
        // Clears the entries the screen started with, so this add-on is position 0. Idling then
        // binds its row, so row() can find it.
        adapter.clearItems();
        adapter.addItems(List.<HashMap>of(addon));
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static View row(MainActivity main) {
        return MainScreenTest.row(main, R.id.list_addons, 0);
    }

    /**
     * Polls up to 1000 times at 10 ms, about ten seconds, and idles the main looper each round so
     * UI updates posted by the download thread land. The final assert fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void getShowsProgressThenOpenViewsTheFileThroughTheProvider() throws Exception {
        MainActivity main = showAddon("sky-castle", url("sky-castle.mcworld"), md5);
        assertEquals("Get", MainScreenTest.text(row(main), R.id.btn_more));
        row(main).findViewById(R.id.btn_more).performClick();
        // Only half the body has arrived before the release, so progress stops at exactly 50 and
        // the progress ring is visible.
        waitFor(() -> ((DonutProgress) row(main).findViewById(R.id.progress_download)).getProgress() == 50);
        assertEquals(View.VISIBLE, row(main).findViewById(R.id.progress_download).getVisibility());

        // The same url again while it runs is refused.
        row(main).findViewById(R.id.btn_more).performClick();
        assertEquals(main.getString(R.string.error_too_many_downloads_exist),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The add-on id is already in the DOWNLOADED_ADDONS set while the download still runs, not
        // only once it ends.
        assertTrue(main.getSharedPreferences("PREF_MCPE_ADDONS", Context.MODE_PRIVATE)
                .getStringSet("DOWNLOADED_ADDONS", Set.of()).contains("sky-castle"));
        // A server's screen that closes meanwhile resets the manager; the running download goes on.
        Robolectric.buildActivity(ServerDetailActivity.class).setup().destroy();

        release.countDown();
        // Once the rest arrives and the md5 matches, the button text turns to Open and the icon to
        // ic_open.
        waitFor(() -> "Open".equals(MainScreenTest.text(row(main), R.id.btn_more)));
        ImageView icon = row(main).findViewById(R.id.btn_more_icon);
        assertEquals(R.drawable.ic_open, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Clears earlier starts so the intent read next is the one the Open click produces; idling
        // a second lets a delayed start run.
        shadowOf(main).clearNextStartedActivities();
        row(main).findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is offered as a content URI under the app's provider authority, not as a file
        // path.
        assertEquals("content", view.getData().getScheme());
        assertEquals("valrorix.minecraft.mods.maps.worldsmcpe.provider", view.getData().getAuthority());
    }

    @Test
    public void aWrongMd5EndsInTheFailedToastAndLeavesNoFile() throws Exception {
        // Released up front, so the whole body arrives and only the md5 check can fail.
        release.countDown();
        String url = url("farm.mcpack");
        // The md5 given here does not match the served file.
        MainActivity main = showAddon("farm", url, "00000000000000000000000000000000");
        row(main).findViewById(R.id.btn_more).performClick();
        waitFor(() -> "Direct Download] Failed to download".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Get", MainScreenTest.text(row(main), R.id.btn_more));
        // After the failed check the button is back on Get and isDownloaded is false for this id
        // and url.
        assertFalse(DownloadManager.getInstance().isDownloaded(main, "farm", url));
    }

    @Test
    public void openWithNoAppForTheFileShowsTheError() throws Exception {
        String url = url("parkour.mcworld");
        // Creates an empty file at the path DownloadManager uses for this id and url, so the row
        // starts as Open without any download.
        File downloaded = new File(DownloadManager.getInstance().getDownloadPath(RuntimeEnvironment.getApplication(), "parkour", url));
        downloaded.getParentFile().mkdirs();
        assertTrue(downloaded.createNewFile());
        // With activity checking on, starting an intent that no activity handles throws, the
        // no-app case that the Open click must turn into the error toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        MainActivity main = showAddon("parkour", url, md5);
        assertEquals("Open", MainScreenTest.text(row(main), R.id.btn_more));
        row(main).findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(main.getString(R.string.error_not_found_mcpe_dir), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsPastTheLimitAreRefusedAndAnHttpErrorFails() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        String folder = manager.getDownloadDirectory(RuntimeEnvironment.getApplication(), "Download") + "/limit/";
        // All three downloads must end, and succeeded stays true only if every onComplete reports
        // success.
        CountDownLatch ended = new CountDownLatch(3);
        boolean[] succeeded = {true};
        DownloadManager.DownloadListener listener = new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(String url, Integer progress) {
            }

            @Override
            public void onComplete(boolean success, String url, String targetFilePath) {
                succeeded[0] &= success;
                ended.countDown();
            }
        };
        for (int i = 0; i < 3; i++) {
            // The server holds each of these at half, so all three run at the same time.
            assertTrue(manager.download(url("held" + i), folder + "held" + i, md5, listener));
        }
        // A fourth download while three still run is refused, and download returns false.
        assertFalse(manager.download(url("one-more"), folder + "one-more", md5, null));
        release.countDown();
        assertTrue(ended.await(20, TimeUnit.SECONDS));
        assertTrue(succeeded[0]);

        CountDownLatch failed = new CountDownLatch(1);
        // A 404 is still accepted to start, but it ends with success false and leaves no file at
        // the target path.
        assertTrue(manager.download(url("missing"), folder + "missing", md5, new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(String url, Integer progress) {
            }

            @Override
            public void onComplete(boolean success, String url, String targetFilePath) {
                if (!success) {
                    failed.countDown();
                }
            }
        }));
        assertTrue(failed.await(20, TimeUnit.SECONDS));
        assertFalse(new File(folder + "missing").exists());
    }
}
