// Stand-in for the Pangle (穿山甲) ad SDK (not served): the init settings (nothing reads them).
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            return this;
        }

        /**
         * Every setting is dropped in this stub; Pangle's config carries them into init.
         */
        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
