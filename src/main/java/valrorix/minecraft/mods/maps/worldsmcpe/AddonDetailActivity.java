/*
 * Fills the shared detail layout from a serialized Map: the title, a type label from TagHelper,
 * the first image's url as the thumbnail, and a creators line. Closing reports RESULT_OK to the
 * caller. Static helpers provide the creators text that ReviewActivity also uses, the path of a
 * downloaded add-on file, and a storage permission request whose result callers check before
 * writing.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Map;

/**
 * Detail screen for one add-on, built from the Map passed in the "EXTRA_INFO" intent extra. It
 * shares the server detail screen's layout.
 */
public class AddonDetailActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_detail);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });

        Map info = (Map) getIntent().getSerializableExtra("EXTRA_INFO");
        ((TextView) findViewById(R.id.txt_title)).setText(String.valueOf(info.get("title")));
        ((TextView) findViewById(R.id.txt_type)).setText(TagHelper.formatType(String.valueOf(info.get("type"))));
        // Only the first image is shown; a missing or empty list leaves the thumbnail as the
        // layout has it.
        List images = (List) info.get("images");
        if (images != null && !images.isEmpty()) {
            ((SimpleDraweeView) findViewById(R.id.img_thumbnail)).setImageURI(String.valueOf(((Map) images.get(0)).get("url")));
        }
        ((TextView) findViewById(R.id.txt_desc)).setText(creatorsText(info.get("creators")));
    }

    /**
     * "By" and the creators' names, or nothing when there is no list of them.
     */
    static String creatorsText(Object creators) {
        // Each creator's toString is joined, so ["A", "B"] gives "By A, B"; a missing or non-list
        // value gives an empty line.
        return creators instanceof List ? "By " + TextUtils.join(", ", (List) creators) : "";
    }

    /**
     * The file to open for a path that DownloadManager gives: the downloaded file itself.
     */
    public static String getAddonFilePath(String path) {
        return path;
    }

    /**
     * Asks for the permission and returns true only where it is not granted and this Android
     * version still needs it: the app writes into its own folder, which needs no permission from
     * KitKat on.
     */
    public static boolean requestStoragePermission(Activity activity, String permission, int requestCode) {
        // On KitKat and later this returns false at once, without checking. Below KitKat, a
        // granted permission also returns false. Only an ungranted one, on API 18 for example, is
        // requested and returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
        return true;
    }
}
