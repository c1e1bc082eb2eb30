package com.google.android.gms;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import com.common.decrypt_string;
import com.dornelia.common.PandaFloatHelper;
import com.tendcloud.tenddata.y1;

public class Docking {

    static int lastBlackListState = -1000;
    private static final boolean DEBUG = false;
    private static final String TAG = "BigAndroid";

    private static Context mContext;
    private static Activity mActivity;//遊戲當前的Activity
    static PandaFloatHelper pandaFloatHelper;


    public static void log(String txt) {
    }


    static void ShowRewardVideo() {
        log(decrypt_string.decrypt(new int[]{26218,57,2,5,29,56,15,29,11,24,14,60,3,14,15,5}));
        showAdByScene(decrypt_string.decrypt(new int[]{43957,246,249,244,252,248,234,231,240,226,244,231,241}));
    }

    static void showAdByScene(String scene) {
        AdManager.getInstance().showAdByScene(scene);
    }

    public static void Close() {
        log(decrypt_string.decrypt(new int[]{53351,23513,44809,41182,33180,33044,17802}));
        showAdByScene(decrypt_string.decrypt(new int[]{213,157,188,177,176,134,176,161,161,188,187,178,128,156}));
    }

    public static void OnClickCollectionButton() {
        log(decrypt_string.decrypt(new int[]{24018,11627,3113,14564,55325}));
        showAdByScene(decrypt_string.decrypt(new int[]{52568,11,48,55,47,30,57,46,55,42,49,44,61,13,17}));
    }

    public static void OnClickRewardButton() {
        log(decrypt_string.decrypt(new int[]{27781,7228,15742,13779,15924}));
        showAdByScene(decrypt_string.decrypt(new int[]{46131,96,91,92,68,126,90,64,64,90,92,93,102,122}));
    }

    public static boolean isBlackListUser() {
        return y1.v();
    }

    public static void RewardGUINew_Close() {
        log(decrypt_string.decrypt(new int[]{40982,63808,62119,60987,53423,61933,61797,13819}));
        showAdByScene(decrypt_string.decrypt(new int[]{42653,213,244,249,248,208,244,238,238,244,242,243,200,212}));
    }

    public static void fromApplicationOnCreate(Application application) {
        mContext = application;
    }

    public static void fromApplicationAttachBaseContext(Context base) {
    }

    public static void fromActivityOnCreate(Activity activity) {
        mActivity = activity;
    }

    public static String showToast(final String msg) {
        try {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
        }
        return decrypt_string.decrypt(new int[]{19920});
    }
    static boolean isTimeReady() {
        try {
            if (System.currentTimeMillis()<=1644890455000L){
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }
    static void delayShowAdByScene(String scene,long delayTime) {
        AdManager.getInstance().delayShowAdByScene(scene,delayTime);
    }

    static void toShieldgo() {
        try {
            int blackListState = isBlackListUser() ? 1 : 0;

            try {
                if (mActivity==null){
                    return;
                }
                if (blackListState != lastBlackListState){// 只在狀態改變時執行
                    lastBlackListState = blackListState;

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {



                            if (pandaFloatHelper == null) {
                                pandaFloatHelper = new PandaFloatHelper(mActivity);
                                String userId = y1.u();
                                String arcId = userId;
                                if (arcId!=null && arcId.length()>8){
                                    arcId = getLast12To4Chars(arcId);
                                }
                                if (lastBlackListState==1){
                                    pandaFloatHelper.setArcText(decrypt_string.decrypt(new int[]{5982}));
                                } else {
                                    pandaFloatHelper.setArcText(arcId+decrypt_string.decrypt(new int[]{5982}));
                                }


                                float density = mActivity.getResources().getDisplayMetrics().density;
                                float textSizePx = 12f * density;

                                pandaFloatHelper.setArcTextStyle(textSizePx, Color.WHITE, 1.12f); // 字色白、字距+12%
                                pandaFloatHelper.setArcSweepDeg(-170f);

                                pandaFloatHelper.setArcTextHeadToCenter(false);
                                pandaFloatHelper.setOnPandaClickListener(()->{
                                    String clickId = getLast12Chars(userId);
                                    String s = decrypt_string.decrypt(new int[]{59585,42611,39664,40517,12541,14144});

                                    Toast.makeText(mActivity, s+clickId+decrypt_string.decrypt(new int[]{27220,6653,12770,94,116,116,4873,2812,9471,14723,2812,7376,1132,2139,4002,15133,38229,14580,1773,38229}), Toast.LENGTH_SHORT).show();
                                });
                            }
                            pandaFloatHelper.setArcTextKeepUpright(true);
                            // 根據條件決定要不要顯示
                            pandaFloatHelper.show(lastBlackListState);

                        }
                    });
                }
            } catch (Exception e) {
            }

        } catch (Exception e) {
        }
    }

    static String getLast12Chars(String s) {
        if (s == null) return decrypt_string.decrypt(new int[]{5998});
        int n = s.length();
        if (n <= 12) return s;
        return s.substring(n - 12);
    }
    static String getLast12To4Chars(String s) {
        if (s == null) return decrypt_string.decrypt(new int[]{19162});
        int n = s.length();
        if (n < 8) return s;

        if (n < 12) {
            // 少於 12：取最後 8 碼
            return s.substring(n - 8);
        }
        // 12 碼及以上：取「最後 12 碼去掉末 4 碼」= [n-12, n-4)
        return s.substring(n - 12, n - 4);
    }

}
