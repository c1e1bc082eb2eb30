// Stand-in for the ad SDK's listener: the callbacks that AdManager overrides.
package com.uniadsdk.bx;

public interface IAdListener {

    void onLoaded();

    void onLoaded(LoadAdData loadAdData);

    void onFailed(int code, String message);

    void onClicked();

    void onClosed();

    void onSkip();

    void onShow();

    void onAdStyleReward();

    void onReward(String scene, int amount);

    void onNativeReward(String scene, int amount);

    void onNativeAdLoaded(NativeAdData nativeAdData);
}
