/*
 * Shows a plain alert with the given message and a single OK button that only dismisses it.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {

    public static void showMessage(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
