// Stand-in for the vivo ad SDK's banner: no ad service is reached. Each load answers on the main
// thread, failing when the device has no active network, else with a placeholder banner.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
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

public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final UnifiedVivoBannerAdListener listener;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                listener.onAdFailed(new VivoAdError(402, "no network"));
                return;
            }
            // Placeholder: the word AD on a solid blue bar, with a Close button at its end.
            LinearLayout banner = new LinearLayout(activity);
            banner.setBackgroundColor(Color.rgb(21, 101, 192));
            banner.setOnClickListener(v -> listener.onAdClick());
            TextView word = new TextView(activity);
            word.setText("AD");
            word.setTextColor(Color.WHITE);
            word.setGravity(Gravity.CENTER);
            banner.addView(word, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(v -> listener.onAdClose());
            banner.addView(close);
            listener.onAdReady(banner);
            listener.onAdShow();
        });
    }
}
