/*
 * Static helpers that turn raw add-on fields into display text: localized type names, shortened
 * counts, and tag chips added to a FlowLayout.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nex3z.flowlayout.FlowLayout;

import java.util.HashMap;
import java.util.Locale;

/**
 * Labels for the add-on rows: types, counts and tags.
 */
public class TagHelper {

    /**
     * The same labels that the add-on list shows for "mcpack" and "mcworld"; any other type as it
     * is.
     */
    public static String formatType(String type) {
        Context context = MyApplication.getInstance();
        // Types match exactly, including case, so "McPack" falls through and is shown as given.
        if (type.contentEquals("mcpack")) {
            return context.getString(R.string.mcpack);
        } else if (type.contentEquals("mcworld")) {
            return context.getString(R.string.mcworld);
        }
        return type;
    }

    /**
     * The count as it is, or when shortened, in thousands or millions: 1234 reads "1.2K".
     */
    public static String formatCount(int count, boolean shorten) {
        // 999 stays "999" and 2500000 gives "2.5M", while 999950 rounds to "1000.0K" because the
        // unit is chosen before rounding. Locale.US keeps the dot as the decimal separator.
        if (!shorten || count < 1000) {
            return String.valueOf(count);
        } else if (count < 1000000) {
            return String.format(Locale.US, "%.1fK", count / 1000f);
        }
        return String.format(Locale.US, "%.1fM", count / 1000000f);
    }

    /**
     * Adds a tag, shown with its "name", to the layout.
     */
    public static void addTag(Context context, HashMap tag, FlowLayout layout) {
        // Inflated without attaching so the item's layout parameters come from the FlowLayout,
        // then added explicitly.
        View holder = LayoutInflater.from(context).inflate(R.layout.item_tag_type, layout, false);
        ((TextView) holder.findViewById(R.id.txt_type)).setText(String.valueOf(tag.get("name")));
        layout.addView(holder);
    }
}
