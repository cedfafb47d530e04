/*
 * Shows the shared page layout titled "Notifications", with a close button that finishes the
 * activity; nothing else is filled in.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class NotificationsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        ((TextView) findViewById(R.id.txt_title)).setText("Notifications");
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
