/*
 * Shows a vivo banner ad at the bottom centre of the screen, sized from the screen width, and
 * reports show and close events to the JavaScript side through the Cocos bridge. setActivity must
 * run first, because it computes the size and the layout params that onAdReady uses. initBanner
 * builds the shared ad params and listener once, then refreshBanner creates and loads a new ad
 * object on each call. The requested visibility is kept in a flag, so a setVisible call made
 * before the view arrives is applied when onAdReady adds it. On close, the view is removed,
 * JavaScript is notified and a fresh banner is loaded.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class ADBannerManager {
    private static Activity  _activity;
    private String TAG = "banner_ads";
    private UnifiedVivoBannerAd mUnifiedVivoBannerAd = null;
    private View bannerView = null;
    private int __height = 0;
    private int __width = 0;

    public void setActivity(Activity activity){
        _activity = activity;
        Point point = new Point();
        _activity.getWindowManager().getDefaultDisplay().getSize(point);
        // Width is the screen width divided by 2.5, and height is that width divided by 6.4. For
        // example, a 1080 px wide screen gives a width of 432 and a height of round(67.5) = 68.
        __width = Math.round(point.x / 2.5f);//设置banner的宽高比例
        __height = Math.round(__width / 6.4f);
        layoutParams = new FrameLayout.LayoutParams(__width,__height);
        layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
    }

    private AdParams.Builder builder = null;
    private UnifiedVivoBannerAdListener listener = null;

    public void initBanner() {
        // A second initBanner call while an ad object exists does nothing, so the listener and
        // builder are created only once per ad cycle.
        if (mUnifiedVivoBannerAd != null) {
            Log.i(TAG, " mUnifiedVivoBannerAd != null");
            return;
        }
        Log.i(TAG, "initBanner");
        builder = new AdParams.Builder("YOUR_BANNER_POSITION_ID");
        // Passes a 30-second refresh interval into the ad params that every later refreshBanner
        // call builds from.
        builder.setRefreshIntervalSeconds(30);

        listener = new UnifiedVivoBannerAdListener() {
            public void onAdShow() {
                Log.i(TAG, "banner onAdShow");
                onBannerSuccess();
            }

            public void onAdFailed(VivoAdError error) {
                Log.i(TAG, "error code = " + error.getCode() + ":::error msg = " + error.getMsg());
                // A failed load retries once after 8 seconds on a new Timer thread, not the UI
                // thread; each failure starts another timer, which ends its thread once run, so
                // retries continue until a load succeeds.
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        refreshBanner();
                    }
                };
                timer.schedule(task, 8000);
            }

            public void onAdReady(View view) {
                Log.i(TAG, "banner onAdReady");
                if (view != null) {
                    // Adds the view on top of the activity's content using the bottom-centred
                    // params from setActivity.
                    _activity.addContentView(view,layoutParams);
                    bannerView = view;
                    // Applies whatever visibility was last requested, including a request made
                    // before any view existed.
                    setVisible(_is_visible);
                } else {
                    Log.i(TAG, "banner view = null");
                }
            }

            public void onAdClick() {
                Log.i(TAG, "banner onAdClick");
            }

            public void onAdClose() {
                Log.i(TAG, "banner onBannerClose");
                _is_visible = false;
                // The view is detached from its parent before the references are cleared, so the
                // next banner is not stacked over an old one.
                ViewGroup parent = (ViewGroup) bannerView.getParent();
                parent.removeView(bannerView);
                bannerView = null;
                mUnifiedVivoBannerAd = null;
                onBannerClose();
                refreshBanner();
            }
        };

        refreshBanner();
    }

    /**
     * Needs initBanner to have set the builder and listener first. Each call replaces the current
     * ad object with a new one and starts loading it.
     */
    public void refreshBanner() {
        Log.i(TAG, "refreshBanner");
        // 实例化广告类
        mUnifiedVivoBannerAd = new UnifiedVivoBannerAd(_activity, builder.build(), listener);
        mUnifiedVivoBannerAd.loadAd();
    }

    public int getBannerHeight() {
        return __height;
    }

    public int getBannerWidth() {
        return __width;
    }

    private static boolean _is_visible = false;
    private FrameLayout.LayoutParams layoutParams;

    public void setVisible(boolean visible) {
        // The flag is stored even when no view exists yet, so onAdReady can apply it later.
        _is_visible = visible;
        if (bannerView == null) {
            return;
        }
        bannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            Log.i(TAG, "banner visible true");
        } else {
            Log.i(TAG, "banner visible false");
        }
    }

    public static void onBannerSuccess() {
        // The JavaScript call is posted to the GL thread, because ad callbacks and the retry timer
        // run on other threads.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc[\"SDKManager\"].onBannerSuccess()");
            }
        });
    }

    public static void onBannerClose() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc[\"SDKManager\"].closeBanner()");
            }
        });
    }
}
