/*
 * Stand-in for the ad SDK's splash-ad listener (not served; ad services are not rebuilt).
 */
package com.yingyongduoduo.ad.interfaceimpl;

public interface ADListener {
    void onAdDismissed();

    void onAdFailed(String msg);

    void onAdPresent();

    void onAdClick();

    void onAdTick(long millisUntilFinished);
}
