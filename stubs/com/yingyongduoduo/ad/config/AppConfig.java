/*
 * Stand-in for the ad SDK's config (not served; ad services are not rebuilt): shows no ads.
 */
package com.yingyongduoduo.ad.config;

import android.content.Context;

public class AppConfig {
    public static void Init(Context context, String channel, String application) {
    }
}
