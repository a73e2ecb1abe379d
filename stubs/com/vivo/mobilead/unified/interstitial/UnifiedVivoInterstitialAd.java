// Stand-in for the vivo ad SDK's interstitial: no ad service is reached. Loads and shows answer on
// the main thread; with no active network a load fails and a show reports a video error, else a
// show opens a placeholder dialog.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd {
    private final Activity activity;
    private final UnifiedVivoInterstitialAdListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaListener mediaListener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    private boolean online() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public void loadAd() {
        main.post(() -> {
            if (online()) {
                listener.onAdReady();
            } else {
                listener.onAdFailed(new VivoAdError(402, "no network"));
            }
        });
    }

    public void showAd() {
        main.post(() -> {
            if (!online()) {
                mediaListener.onVideoError(new VivoAdError(402, "video can't play: no network"));
                return;
            }
            // Placeholder: the word AD on a solid green panel, with a Close button below it.
            Dialog dialog = new Dialog(activity);
            LinearLayout panel = new LinearLayout(activity);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setBackgroundColor(Color.rgb(46, 125, 50));
            TextView word = new TextView(activity);
            word.setText("AD");
            word.setTextColor(Color.WHITE);
            word.setTextSize(48);
            word.setGravity(Gravity.CENTER);
            panel.addView(word);
            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onAdClose();
            });
            panel.addView(close);
            dialog.setContentView(panel);
            dialog.show();
            listener.onAdShow();
        });
    }
}
