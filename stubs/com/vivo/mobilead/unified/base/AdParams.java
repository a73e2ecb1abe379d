// Stand-in for the vivo ad SDK's ad parameters: the placeholder ads take any position id.
package com.vivo.mobilead.unified.base;

public class AdParams {
    public static class Builder {
        public Builder(String positionId) {
        }

        // The placeholder banner does not rotate, so the interval is not used.
        public Builder setRefreshIntervalSeconds(int seconds) {
            return this;
        }

        public AdParams build() {
            return new AdParams();
        }
    }
}
