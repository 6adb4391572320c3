// Stand-in for the Pangle (穿山甲) ad SDK (not served): the "why this ad" entry of the dislike list.
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
}
