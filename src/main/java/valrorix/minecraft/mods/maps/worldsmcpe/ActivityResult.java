/*
 * Constructor takes an activity result's request code, result code and data Intent.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import android.content.Intent;

public class ActivityResult {

    public ActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
