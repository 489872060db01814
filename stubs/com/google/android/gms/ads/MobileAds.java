// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: it serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
  public interface OnInitializationCompleteListener {
    void onInitializationComplete();
  }

  private MobileAds() {}

  public static void initialize(Context context) {}

  /** There is nothing to set up, so initialization completes at once. */
  public static void initialize(Context context, OnInitializationCompleteListener listener) {
    listener.onInitializationComplete();
  }
}
