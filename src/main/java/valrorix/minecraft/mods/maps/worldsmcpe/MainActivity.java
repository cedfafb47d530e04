/*
 * Builds the three pages of the main screen once, in onCreate. The add-on grid and the server list
 * are each filled from a JSON array in the assets, with native-ad rows mixed in. The More page's
 * fragment is added on first use. Tab clicks show one page and hide the others. The JSON is parsed
 * with Gson and rebuilt as plain HashMaps, ArrayLists, Doubles, Booleans and Strings before the
 * adapters see it.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valrorix.minecraft.mods.maps.worldsmcpe.addonlist.AddonListAdapter;
import valrorix.minecraft.mods.maps.worldsmcpe.addonlist.MoreFragment;
import valrorix.minecraft.mods.maps.worldsmcpe.addonlist.ServerListAdapter;

/**
 * The main screen: the add-on list, the server list and the More screen, one at a time. The
 * lists come from addons.json and servers.json in the assets.
 */
public class MainActivity extends FragmentActivity {

    private RecyclerView addonList;
    private RecyclerView serverList;
    private View moreContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Tablets get two columns, and the same count is given to both the adapter and the grid
        // layout manager.
        int columns = MyApplication.isTablet(this) ? 2 : 1;
        AddonListAdapter addonAdapter = new AddonListAdapter(this, columns, null);
        GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
        addonAdapter.setLayoutManager(layoutManager);
        // Ad rows are drawn once here, so their number and places stay fixed for the life of this
        // activity.
        addonAdapter.addItems(withAdRows(readList("addons.json")));
        addonList = findViewById(R.id.list_addons);
        addonList.setLayoutManager(layoutManager);
        addonList.setAdapter(addonAdapter);

        ServerListAdapter serverAdapter = new ServerListAdapter(this, 1, null);
        serverAdapter.addItems(withAdRows(readList("servers.json")));
        serverList = findViewById(R.id.list_servers);
        serverList.setLayoutManager(new LinearLayoutManager(this));
        serverList.setAdapter(serverAdapter);

        moreContainer = findViewById(R.id.more_container);
        findViewById(R.id.tab_addons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(addonList);
            }
        });
        findViewById(R.id.tab_servers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(serverList);
            }
        });
        findViewById(R.id.tab_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking for an existing fragment keeps repeated taps from stacking new
                // MoreFragments in the container.
                if (getSupportFragmentManager().findFragmentById(R.id.more_container) == null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.more_container, new MoreFragment()).commit();
                }
                show(moreContainer);
            }
        });
    }

    /**
     * Exactly one of the three pages is visible afterwards; GONE rather than INVISIBLE lets the
     * visible page take the space.
     */
    private void show(View page) {
        for (View each : new View[] {addonList, serverList, moreContainer}) {
            each.setVisibility(each == page ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The items with a native-ad row {"ADS": true, "IDX": n} after each item for which the
     * native-ad ratio draws an ad.
     */
    private static ArrayList<HashMap> withAdRows(List<HashMap> items) {
        ArrayList<HashMap> rows = new ArrayList<>();
        int ads = 0;
        for (HashMap item : items) {
            rows.add(item);
            // Each item gets its own draw: with three items and the draws yes, no, yes, the rows
            // are item, ad 0, item, item, ad 1.
            if (AddonListAdapter.shouldShowAd(AddonListAdapter.getNativeAdRatio())) {
                HashMap<String, Object> adRow = new HashMap<>();
                adRow.put("ADS", true);
                adRow.put("IDX", ads++);
                rows.add(adRow);
            }
        }
        return rows;
    }

    private List<HashMap> readList(String asset) {
        // UTF-8 is set explicitly instead of relying on the platform default.
        try (Reader reader = new InputStreamReader(getAssets().open(asset), StandardCharsets.UTF_8)) {
            return (List<HashMap>) toPlain(JsonParser.parseReader(reader));
        } catch (IOException e) {
            // An unreadable asset yields an empty list, so that page shows no rows instead of
            // failing.
            AppLogger.error(AppLogger.getTag(), "Can't read " + asset + ": " + e);
            return new ArrayList<>();
        }
    }

    /**
     * Gson's tree as the HashMaps and ArrayLists that the adapters read, with JSON numbers as
     * Double: Gson's own maps are LinkedTreeMaps.
     */
    private static Object toPlain(JsonElement json) {
        // Objects and arrays are rebuilt recursively; a JSON null becomes a Java null, kept as a
        // map value or list element.
        if (json.isJsonObject()) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), toPlain(entry.getValue()));
            }
            return map;
        } else if (json.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                list.add(toPlain(element));
            }
            return list;
        } else if (json.isJsonNull()) {
            return null;
        }
        JsonPrimitive value = json.getAsJsonPrimitive();
        if (value.isNumber()) {
            // Every number becomes a Double, even 5, which is why readers such as SafeCast convert
            // Numbers: 5 asked as Integer comes back through intValue.
            return value.getAsDouble();
        }
        // Anything left is a boolean or a string; string primitives come back as their text.
        return value.isBoolean() ? (Object) value.getAsBoolean() : value.getAsString();
    }
}
