/*
 * Robolectric tests of the main screen's add-on and server lists and of the screens their rows
 * open. They run on the entries the app shows at start, with empty Remote Config defaults.
 * AdsTest, DirectDownloadTest and MoreScreenTest reuse the helpers: startApp follows the splash
 * into MainActivity, row reads a laid-out row of a list, and text reads a TextView under a root.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nex3z.flowlayout.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valrorix.minecraft.mods.maps.worldsmcpe.addonlist.AddonListAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void noRemoteValues() {
        // Empty defaults, so each test sees the screens with no remote values unless it sets its
        // own.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<>());
    }

    /**
     * Uses the intent the splash starts instead of a bare one, so MainActivity gets whatever that
     * intent carries. The splash must finish itself, and idling lets posted list work run before
     * rows are read.
     */
    static MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * findViewByPosition gives null for a position that is not laid out, so callers can only reach
     * rows the layout has placed.
     */
    static View row(Activity activity, int listId, int position) {
        return ((RecyclerView) activity.findViewById(listId)).getLayoutManager().findViewByPosition(position);
    }

    /**
     * Looks up id only under root, so the same id in another row is not matched.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void addonRowsShowTitleTagsStarsCountsAndBadge() {
        MainActivity main = startApp();
        View castle = row(main, R.id.list_addons, 0);
        assertEquals("Sky Castle", text(castle, R.id.txt_title));
        FlowLayout tags = castle.findViewById(R.id.layout_types);
        // Two tags give two tag views, the first labelled Adventure.
        assertEquals(2, tags.getChildCount());
        assertEquals("Adventure", text(tags.getChildAt(0), R.id.txt_type));
        assertEquals("24", text(castle, R.id.txt_review_count));
        assertEquals("15.2K", text(castle, R.id.txt_download_count));
        // The new badge is on through its selected state, which the next row leaves unset.
        assertTrue(castle.findViewById(R.id.badge_new).isSelected());
        // An average of 4.5: four full stars and a half one.
        ViewGroup stars = castle.findViewById(R.id.review_images);
        // Stars use two flags: a full star is selected and disabled, and the half star at index 4
        // is selected and enabled. An empty star is unselected, as in the next row.
        for (int i = 0; i < 4; i++) {
            assertTrue(stars.getChildAt(i).isSelected() && !stars.getChildAt(i).isEnabled());
        }
        assertTrue(stars.getChildAt(4).isSelected() && stars.getChildAt(4).isEnabled());

        // No tags: the type's label shows; an average of 3.2 leaves the fifth star empty.
        View pack = row(main, R.id.list_addons, 1);
        assertEquals("More Farm Animals", text(pack, R.id.txt_title));
        // With no tags, the one tag view shows the type's label instead.
        assertEquals("Add-on", text(((ViewGroup) pack.findViewById(R.id.layout_types)).getChildAt(0), R.id.txt_type));
        assertFalse(pack.findViewById(R.id.badge_new).isSelected());
        assertFalse(((ViewGroup) pack.findViewById(R.id.review_images)).getChildAt(4).isSelected());
    }

    @Test
    public void anAddonWithoutImagesStillShowsItsRow() {
        MainActivity main = startApp();
        AddonListAdapter adapter = (AddonListAdapter) ((RecyclerView) main.findViewById(R.id.list_addons)).getAdapter();
        // Empties the images list inside the map the adapter holds, then rebinds; the row must
        // still bind and show its title.
        adapter.getItem(0).put("images", new ArrayList<>());
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sky Castle", text(row(main, R.id.list_addons, 0), R.id.txt_title));
    }

    @Test
    public void addonPictureAndMoreOpenTheDetailAndStarsOpenReviews() {
        MainActivity main = startApp();
        View castle = row(main, R.id.list_addons, 0);
        ((View) castle.findViewById(R.id.img_thumbnail).getParent()).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        // The detail opens for a result with request code 500. Its btn_close sets RESULT_OK and
        // finishes it.
        assertEquals(500, detail.requestCode);
        AddonDetailActivity addon = Robolectric.buildActivity(AddonDetailActivity.class, detail.intent).setup().get();
        assertEquals("Sky Castle", text(addon.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("World", text(addon.getWindow().getDecorView(), R.id.txt_type));
        assertEquals("By Mira Stone", text(addon.getWindow().getDecorView(), R.id.txt_desc));
        addon.findViewById(R.id.btn_close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(addon).getResultCode());
        assertTrue(addon.isFinishing());

        castle.findViewById(R.id.btn_more).performClick();
        detail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AddonDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        // The whole add-on map travels as the serializable EXTRA_INFO, so its id comes back out of
        // the intent.
        assertEquals("sky-castle", ((Map) detail.intent.getSerializableExtra("EXTRA_INFO")).get("id"));

        castle.findViewById(R.id.review_images).performClick();
        ShadowActivity.IntentForResult review = shadowOf(main).getNextStartedActivityForResult();
        // Reviews open for a result with code 600, carrying the add-on id and the creators as a
        // list of names.
        assertEquals(600, review.requestCode);
        assertEquals("sky-castle", review.intent.getStringExtra("EXTRA_ADDON_ID"));
        assertEquals(List.of("Mira Stone"), review.intent.getSerializableExtra("EXTRA_CREATOR"));
        ReviewActivity reviews = Robolectric.buildActivity(ReviewActivity.class, review.intent).setup().get();
        assertEquals("By Mira Stone", text(reviews.getWindow().getDecorView(), R.id.txt_desc));
    }

    @Test
    public void serverMoreOpensItsDetailWhichClosesWithOk() {
        MainActivity main = startApp();
        main.findViewById(R.id.tab_servers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View server = row(main, R.id.list_servers, 0);
        assertEquals("Block Party", text(server, R.id.txt_title));
        assertEquals("Survival", text(server, R.id.txt_type));

        server.findViewById(R.id.btn_more).performClick();
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(500, next.requestCode);
        ServerDetailActivity detail = Robolectric.buildActivity(ServerDetailActivity.class, next.intent).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("Block Party", text(screen, R.id.txt_title));
        // Address, port and version are each followed by a space before the line break.
        assertEquals("Address: play.blockparty.example \nPort: 19132 \nVersion: 1.21", text(screen, R.id.txt_desc));

        // Not the task root: closing only sets RESULT_OK and finishes, and no main screen is
        // started.
        shadowOf(detail).setIsTaskRoot(false);
        shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.btn_close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void serverDetailWithoutAddressClosesAndAsTaskRootStartsMain() {
        HashMap<String, Object> server = new HashMap<>();
        server.put("name", "No Address");
        server.put("port", "1");
        server.put("version", "1");
        Intent intent = new Intent().putExtra("EXTRA_INFO", server);
        // create() alone is enough, since the missing address already makes the activity toast and
        // finish during creation.
        ServerDetailActivity detail = Robolectric.buildActivity(ServerDetailActivity.class, intent).create().get();
        assertEquals("Failed to load data.. Please try again..", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // Started alone, the screen is its task's root: closing it opens the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
