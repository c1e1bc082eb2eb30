// Stand-in for the engine's side of the bridge: each callback logs its own name (tag JavaUnity).
package com.unigame.android;

import android.util.Log;

public class JavaUnity {

    private static final String TAG = "JavaUnity";

    public static void RewardCallBackSeccess() {
        Log.i(TAG, "RewardCallBackSeccess");
    }

    public static void RewardCallBackFail() {
        Log.i(TAG, "RewardCallBackFail");
    }
}
