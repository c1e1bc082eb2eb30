package com.google.android.gms;

import android.os.Handler;
import android.os.Looper;

import com.common.decrypt_string;
import com.tendcloud.tenddata.y1;
import com.uniadsdk.bx.IAdListener;
import com.uniadsdk.bx.LoadAdData;
import com.uniadsdk.bx.NativeAdData;
import com.uniadsdk.plugin.YDUniAdSDK;
import com.unigame.android.JavaUnity;
import com.ydtx.rhsdk.YDSDK;

import java.util.HashMap;
import java.util.Map;

public class AdManager {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private boolean isReward = false;
    private Runnable delayFailRunnable = new Runnable() {
        @Override
        public void run() {
            isReward = false;
            JavaUnity.RewardCallBackFail();
            if (y1.v() && YDUniAdSDK.getInstance().getContext()!=null) {
                new SafeCount3Dialog(YDUniAdSDK.getInstance().getContext()).show();
            } else {
                Docking.showToast(decrypt_string.decrypt(new int[]{32004,9298,12213,65203,11986,8710,9020,33288,63219,1801,10506,11401,63185}));
            }
        }
    };
    private static final String TAG = "AdManager";

    private static volatile AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }


    public void showAdByScene(String scene) {
        if (decrypt_string.decrypt(new int[]{9430,149,154,151,159,155,137,132,147,129,151,132,146}).equals(scene)){
            Docking.showToast(decrypt_string.decrypt(new int[]{18363,7917,5386,6596,5105,5320,7101,6331,7792,149,149,149}));
        }

        YDSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (y1.v()){
                    if (decrypt_string.decrypt(new int[]{9504,99,108,97,105,109,127,114,101,119,97,114,100}).equals(scene)){
                        if (YDUniAdSDK.getInstance().getContext()!=null){
                            new SafeCount3Dialog(YDUniAdSDK.getInstance().getContext(), decrypt_string.decrypt(new int[]{43584,62230,63729,62527,65034,63795,63046,62784,62347,110,110,110}),false).show();
                        }
                    }


                }
                YDUniAdSDK.getInstance().showAdByScene(YDUniAdSDK.getInstance().getContext(), scene, new IAdListener() {
                    @Override
                    public void onLoaded() {

                    }

                    @Override
                    public void onLoaded(LoadAdData loadAdData) {

                    }

                    @Override
                    public void onFailed(int i, String s) {
                        if (scene.equals(decrypt_string.decrypt(new int[]{44686,205,194,207,199,195,209,220,203,217,207,220,202}))) {
                            MAIN_HANDLER.removeCallbacks(delayFailRunnable);
                            MAIN_HANDLER.postDelayed(delayFailRunnable, 800);
                        }
                    }

                    @Override
                    public void onClicked() {

                    }

                    @Override
                    public void onClosed() {
                        if (isReward){
                            JavaUnity.RewardCallBackSeccess();
                        } else {
                            if (scene.equals(decrypt_string.decrypt(new int[]{57920,3,12,1,9,13,31,18,5,23,1,18,4}))){
                                JavaUnity.RewardCallBackFail();

                                if (y1.v()) {
                                    if (YDUniAdSDK.getInstance().getContext()!=null){
                                        new SafeCount3Dialog(YDUniAdSDK.getInstance().getContext(), decrypt_string.decrypt(new int[]{10686,30657,32244,20116,19731,29234})).show();
                                    }
                                }

                            }
                        }
                        if (scene.equals(decrypt_string.decrypt(new int[]{57920,3,12,1,9,13,31,18,5,23,1,18,4}))){
                            isReward = false;
                        }
                    }

                    @Override
                    public void onSkip() {

                    }

                    @Override
                    public void onShow() {
                        if (scene.equals(decrypt_string.decrypt(new int[]{45800,171,164,169,161,165,183,186,173,191,169,186,172}))){
                            MAIN_HANDLER.removeCallbacks(delayFailRunnable);
                        }
                    }

                    @Override
                    public void onAdStyleReward() {
                        isReward = true;
                    }

                    @Override
                    public void onReward(String s, int i) {
                        isReward =true;
                    }

                    @Override
                    public void onNativeReward(String s, int i) {

                    }

                    @Override
                    public void onNativeAdLoaded(NativeAdData nativeAdData) {

                    }
                });
            }
        });

    }


    public void delayShowAdByScene(String scene,long delayTimes) {
        YDUniAdSDK.getInstance().delayShowAdByScene(YDUniAdSDK.getInstance().getContext(), scene, delayTimes, new IAdListener() {
            @Override
            public void onLoaded() {

            }

            @Override
            public void onLoaded(LoadAdData loadAdData) {

            }

            @Override
            public void onFailed(int i, String s) {

            }

            @Override
            public void onClicked() {

            }

            @Override
            public void onClosed() {

            }

            @Override
            public void onSkip() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onAdStyleReward() {

            }

            @Override
            public void onReward(String s, int i) {

            }

            @Override
            public void onNativeReward(String s, int i) {

            }

            @Override
            public void onNativeAdLoaded(NativeAdData nativeAdData) {

            }
        });
    }

    public void doLoginReport(String point, int lev, String slot) {
        Map<String, Object> m = new HashMap<>();
        m.put(decrypt_string.decrypt(new int[]{41476,97,114,97,106,112,74,101,105,97}), point);
        m.put(decrypt_string.decrypt(new int[]{23478,196,211,197,195,218,194,245,217,210,211}), lev);
        m.put(decrypt_string.decrypt(new int[]{29590,228,243,229,227,250,226,219,229,241}), slot);

    }


}
