// Stand-in for the Pangle (穿山甲) ad SDK (not served): the load purpose.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
