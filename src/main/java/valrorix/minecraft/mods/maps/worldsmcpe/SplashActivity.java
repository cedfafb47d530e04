/*
 * Opens MainActivity and finishes itself right away; if starting it throws OutOfMemoryError, it
 * asks for garbage collection and tries the same start once more.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } catch (OutOfMemoryError e) {
            System.gc();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }

        this.finish();
    }
}
