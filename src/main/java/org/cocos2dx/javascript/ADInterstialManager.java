/*
 * Loads a vivo interstitial ad, tracks whether one is loaded, and shows it only on request. Load
 * success and close are reported to JavaScript. initInterstial builds a new ad object with its
 * callbacks and starts loading. onAdReady sets isReady, and showInterstial checks that flag. A
 * close or a video error clears isReady, tells JavaScript the ad is finished, and calls
 * initInterstial again to preload the next ad. A load failure schedules another initInterstial
 * after 8 seconds.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class ADInterstialManager {
    private static Activity _activity;
    //声明广告对象
    private UnifiedVivoInterstitialAd mUnifiedVivoInterstitialAd= null;
    private String TAG = "inter_ads";
    /**
     * Set only by onAdReady and cleared by close or video error; it guards showAd so a spent or
     * unloaded ad is not shown.
     */
    private boolean isReady = false;

    public void setActivity(Activity activity){
        _activity = activity;
    }

    public void initInterstial() {
        AdParams.Builder builder = new AdParams.Builder("YOUR_INTERSTITIAL_POSITION_ID");
        // 实例化广告类
        mUnifiedVivoInterstitialAd = new UnifiedVivoInterstitialAd(_activity, builder.build(), new UnifiedVivoInterstitialAdListener() {
            //广告加载成功
            public void onAdReady() {
                // The flag is set before notifying JavaScript, so a show request made in response
                // to the success callback finds the ad ready.
                isReady = true;
                Log.i(TAG, "广告加载成功");
                onInterstitialSuccess();
            }
            //错误回调
            public void onAdFailed(VivoAdError error){
                Log.i("interstial_ads", "interstial onInterstitialAdLoadFail--error_code = " + error.getCode() + "--" + error.getMsg());
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Retry runs 8 seconds after a failure on a Timer thread, building a fresh
                        // ad rather than reloading the old one; the timer then ends its thread.
                        timer.cancel();
                        initInterstial();
                    }
                };
                timer.schedule(task,8000);
            }
            //广告被点击
            public void onAdClick() {
                Log.i(TAG, "广告被点击了");
            }

            //广告展示成功
            public void onAdShow() {
                Log.i(TAG, "广告展示成功");
            }
            //广告被关闭
            public void onAdClose() {
                // Cleared before reloading, so any show call made before the next onAdReady is
                // ignored.
                isReady = false;
                Log.i(TAG, "广告被关闭了");
                onInterstitialCloseComplete();
                initInterstial();
            }

        });
        //设置视频相关状态回调，包括视频开始播放、暂停播放、播放完成、
        //播放失败、视频素材缓冲完成等。
        mUnifiedVivoInterstitialAd.setMediaListener(new MediaListener() {
            public void onVideoError(VivoAdError error){
                Log.i("interstial_ads", "interstial onVideoError--error_code = " + error.getCode() + "--" + error.getMsg());
                // A video error is handled like a close, so the game receives the same completion
                // callback and a new ad starts loading.
                isReady = false;
                onInterstitialCloseComplete();
                initInterstial();
            }
            //视频缓存成功
            public void onVideoCached() {
            }
            //视频暂停
            public void onVideoPause() {
            }
            //视频播放完成
            public void onVideoCompletion() {
            }

            @Override
            public void onVideoPlay() {

            }

            @Override
            public void onVideoStart() {

            }


        });
        mUnifiedVivoInterstitialAd.loadAd();
    }

    public void showInterstial(){
        // When no ad is loaded the call does nothing, and JavaScript gets no callback.
        if (isReady) {
            mUnifiedVivoInterstitialAd.showAd();
        }
    }

    public static void onInterstitialCloseComplete(){
        // Posts the JavaScript call to the GL thread, since the SDK callbacks that invoke it
        // arrive on other threads.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc[\"SDKManager\"].onInterstitialCloseComplete()");
            }
        });
    }

    public static void onInterstitialSuccess(){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc[\"SDKManager\"].onInterstitialSuccess()");
            }
        });
    }
}
