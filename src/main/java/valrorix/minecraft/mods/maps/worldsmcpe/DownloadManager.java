/*
 * Singleton that runs each add-on download on its own thread, streaming into a temporary file
 * while computing an MD5 that decides whether the file is kept. A synchronized map from url to an
 * ended flag caps how many downloads run at once and blocks a second start of a url that is still
 * running. Progress and completion reach every registered listener plus the one passed with the
 * download, all called on the download thread.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads add-on files over HTTP on background threads and checks them against their MD5.
 * Listeners hear progress and completion on the downloading thread.
 */
public class DownloadManager {

    /** How many downloads may run at once. */
    private static final int MAX_RUNNING = 3;

    private static DownloadManager instance;

    /** Each download's url, and whether it has ended. */
    private final Map<String, Boolean> downloads = new HashMap<>();
    /**
     * Keyed by owner, so registering again with the same owner replaces its listener; insertion
     * order sets the call order.
     */
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();

    public interface DownloadListener {
        void onProgress(String url, Integer progress);

        void onComplete(boolean success, String url, String targetFilePath);
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void registerListener(Object owner, DownloadListener listener) {
        listeners.put(owner, listener);
    }

    /**
     * Forgets the downloads that have ended. Running downloads and the listeners stay.
     */
    public synchronized void reset() {
        downloads.values().removeIf(ended -> ended);
    }

    /**
     * A folder of the app's own storage.
     */
    public String getDownloadDirectory(Context context, String name) {
        return context.getExternalFilesDir(name).getAbsolutePath();
    }

    /**
     * Where an add-on's download lands: the "Download" folder, then the add-on's id, then the
     * url's file name.
     */
    public String getDownloadPath(Context context, String id, String url) {
        // A url ending in "/files/a.mcpack" with id "12" lands at the Download folder's
        // "12/a.mcpack". A url with no slash keeps its whole text as the file name.
        return getDownloadDirectory(context, "Download") + "/" + id + "/" + url.substring(url.lastIndexOf("/") + 1);
    }

    public boolean isDownloaded(Context context, String id, String url) {
        return url != null && new File(getDownloadPath(context, id, url)).exists();
    }

    /**
     * Starts downloading url into targetPath. Returns false, starting nothing, while the same url
     * is downloading or too many downloads run.
     */
    public synchronized boolean download(final String url, final String targetPath, final String md5,
                                         final DownloadListener listener) {
        // With three entries false, a fourth call returns false; a url that has ended (true) can
        // start again.
        if (Boolean.FALSE.equals(downloads.get(url)) || Collections.frequency(downloads.values(), false) >= MAX_RUNNING) {
            return false;
        }
        // The url is marked running under the lock before the thread starts, so a second call for
        // it right afterwards sees it.
        downloads.put(url, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = fetch(url, targetPath, md5, listener);
                // The ended flag is set before listeners hear of completion, so a listener may
                // start the same url again from onComplete.
                synchronized (DownloadManager.this) {
                    downloads.put(url, true);
                }
                for (DownloadListener each : listenersWith(listener)) {
                    each.onComplete(success, url, targetPath);
                }
            }
        }).start();
        return true;
    }

    /**
     * Writes the file beside its target first and moves it there only when its MD5 matches;
     * anything else leaves no file.
     */
    private boolean fetch(String url, String targetPath, String md5, DownloadListener listener) {
        File target = new File(targetPath);
        File part = new File(targetPath + ".part");
        HttpURLConnection connection = null;
        try {
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // This is -1 when the server sends no length; progress then stays 0 until the closing
            // report of 100.
            long length = connection.getContentLengthLong();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int reported = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    digest.update(buffer, 0, read);
                    done += read;
                    // For a length of 200, after 150 bytes this gives 75. The product done * 100
                    // is long arithmetic, so large files don't overflow.
                    int progress = length > 0 ? (int) (done * 100 / length) : 0;
                    if (progress != reported) {
                        reported = progress;
                        reportProgress(url, progress, listener);
                    }
                }
            }
            // A stream that completes always ends with a report of 100, including when the length
            // was unknown.
            if (reported != 100) {
                reportProgress(url, 100, listener);
            }
            // %032x keeps the leading zeros that BigInteger drops, so the hex always has 32 digits
            // to compare with md5, ignoring case.
            String hash = String.format("%032x", new BigInteger(1, digest.digest()));
            // equalsIgnoreCase is false for a null md5, so a download with no hash is never kept;
            // the rename runs only after the hash matches.
            return hash.equalsIgnoreCase(md5) && part.renameTo(target);
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path. After a successful rename the .part file is already gone, so
            // this only cleans up after failures.
            part.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void reportProgress(String url, int progress, DownloadListener listener) {
        for (DownloadListener each : listenersWith(listener)) {
            each.onProgress(url, progress);
        }
    }

    /**
     * Copied under the lock so that listeners run outside it; the download's own listener comes
     * last.
     */
    private synchronized List<DownloadListener> listenersWith(DownloadListener listener) {
        List<DownloadListener> all = new ArrayList<>(listeners.values());
        if (listener != null) {
            all.add(listener);
        }
        return all;
    }
}
