// Stand-in for the ad SDK. Without a context it fails; with one, every ad it shows on the main
// looper counts as watched to the end. It logs each scene it shows (tag YDUniAdSDK).
package com.uniadsdk.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.uniadsdk.bx.IAdListener;

public class YDUniAdSDK {

    private static final String TAG = "YDUniAdSDK";
    private static final YDUniAdSDK INSTANCE = new YDUniAdSDK();

    private Context context;

    public static YDUniAdSDK getInstance() {
        return INSTANCE;
    }

    /** The game's own set-up: the context that later ads use. */
    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void showAdByScene(Context context, String scene, IAdListener listener) {
        delayShowAdByScene(context, scene, 0, listener);
    }

    public void delayShowAdByScene(Context context, String scene, long delayMillis, IAdListener listener) {
        if (context == null) {
            listener.onFailed(-1, "no context");
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Log.i(TAG, "show " + scene);
            listener.onLoaded();
            listener.onShow();
            listener.onReward(scene, 1);
            listener.onClosed();
        }, delayMillis);
    }
}
