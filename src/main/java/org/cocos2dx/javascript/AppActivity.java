package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's start: hands the activity to both ad managers and starts loading a banner and an
 * interstitial.
 */
public class AppActivity extends Activity {
    ADBannerManager bannerManager = new ADBannerManager();
    ADInterstialManager interstialManager = new ADInterstialManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both loads start here but answer through the main looper, so no banner view exists until
        // onCreate has returned.
        bannerManager.setActivity(this);
        bannerManager.initBanner();
        interstialManager.setActivity(this);
        interstialManager.initInterstial();
    }
}
