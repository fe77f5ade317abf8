// Stand-in for zxing's barcode CaptureActivity: a plain Activity, there is no camera here.
package com.google.zxing.client.android;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
