/*
 * Shows the shared page layout titled "Reviews", with the creators extra formatted by
 * AddonDetailActivity.creatorsText and a close button that finishes the activity.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Reviews screen of the add-on in "EXTRA_ADDON_ID": it shows the creators in "EXTRA_CREATOR".
 */
public class ReviewActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as NotificationsActivity; a missing or non-list creators extra leaves the
        // description empty.
        setContentView(R.layout.activity_page);
        ((TextView) findViewById(R.id.txt_title)).setText("Reviews");
        ((TextView) findViewById(R.id.txt_desc)).setText(
                AddonDetailActivity.creatorsText(getIntent().getSerializableExtra("EXTRA_CREATOR")));
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
