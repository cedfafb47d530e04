/*
 * Shows a page in a WebView under a title, both taken from intent extras, with a close button that
 * finishes the activity.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows the page in the "WEBVIEW_URL" extra under the title in "WEBVIEW_TITLE".
 */
public class HelpActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ((TextView) findViewById(R.id.txt_title)).setText(getIntent().getStringExtra("WEBVIEW_TITLE"));
        // Close only finishes; no result is set for the caller.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("WEBVIEW_URL"));
    }
}
