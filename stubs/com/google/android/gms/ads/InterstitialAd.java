// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no interstitial
// ever loads, so isLoaded stays false and show has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
  private String adUnitId;

  public InterstitialAd(Context context) {}

  public String getAdUnitId() {
    return adUnitId;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void loadAd(AdRequest request) {}

  public boolean isLoaded() {
    return false;
  }

  public void show() {}
}
