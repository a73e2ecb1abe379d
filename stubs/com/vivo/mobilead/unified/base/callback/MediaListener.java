// Stand-in for the vivo ad SDK's video callbacks.
package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface MediaListener {
    void onVideoError(VivoAdError error);

    void onVideoCached();

    void onVideoPause();

    void onVideoCompletion();

    void onVideoPlay();

    void onVideoStart();
}
