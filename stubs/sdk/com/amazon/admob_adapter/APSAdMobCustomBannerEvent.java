// Stand-in for Amazon's AdMob adapter: only the class that keys the custom event extras.
package com.amazon.admob_adapter;

public final class APSAdMobCustomBannerEvent {}
