// Stand-in for zxing's barcode CaptureActivity: there is no camera here, so the code's text is typed in.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stands where the camera preview would be: the text entered in the field is the decoded content, handed
 * back as zxing hands a scan to its caller (result OK, extra "SCAN_RESULT"). An empty field decodes nothing.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText text = new EditText(this);
        text.setHint("Code text");
        Button decode = new Button(this);
        decode.setText(android.R.string.ok);
        decode.setOnClickListener(v -> {
            String content = text.getText().toString().trim();
            if (!content.isEmpty()) {
                setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", content));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text);
        layout.addView(decode);
        setContentView(layout);
    }
}
