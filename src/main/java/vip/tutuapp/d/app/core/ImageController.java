/*
 * Makes sure a decoded token in shared preferences is at most ten minutes old before running an
 * image action. getImageStatus reads the stored token time. If that time is stale, it fetches a
 * new value from the server, decodes it from Base64 as UTF-8, stores both the token and the
 * current time, and then calls doImage. If the stored token is still fresh, doImage runs at once.
 */
package vip.tutuapp.d.app.core;

import android.content.Context;
import android.util.Log;

import com.welvelor.android.net.NetListener;
import com.welvelor.android.net.rx.RetrofitFactory;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import vip.tutuapp.d.app.network.TutuNetApi;

public class ImageController {

    public interface ImageControllerListener{
        void doImage();
    }

    public static void getImageStatus(final Context context, final ImageControllerListener listener){
        Log.e("TAG6666", "getImageStatus: 2");
        long lastTime = SystemShared.getValue(RetrofitFactory.getRetrofitFactory().getContext(), "token_time", 0L);
        // 10 * 60 * 1000 is 600,000 ms. With the default of 0 the first call always fetches, and a
        // token stored at time T is reused until T + 600,000.
        if ((lastTime + 10 * 60 * 1000) < System.currentTimeMillis()){
            TutuNetApi.getTutuNetApi().chaos(new NetListener() {
                @Override
                public void onResponse(int stateCode, JSONObject data, String msg) {
                    // On any state code other than 1, or on a JSON error, doImage is never called
                    // for this request.
                    if (stateCode == 1){
                        try {
                            String chaos = data.getString("chaos");
                            String token = new String(Base64.decode(chaos), StandardCharsets.UTF_8);
                            // The time is saved before the token, and both are saved before
                            // doImage runs, so the action can read the new token.
                            SystemShared.saveValue(RetrofitFactory.getRetrofitFactory().getContext(),"token_time", System.currentTimeMillis());
                            SystemShared.saveValue(RetrofitFactory.getRetrofitFactory().getContext(), "token", token);
                            listener.doImage();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }else {
            listener.doImage();
        }

    }

}
