// Stand-in for the Pangle (穿山甲) ad SDK (not served): the reasons a user can give for disliking an ad.
package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

public class DislikeInfo {

    /**
     * One fixed reason here, unlike Pangle's per-ad list.
     */
    public List<FilterWord> getFilterWords() {
        return Collections.singletonList(new FilterWord("不感兴趣"));
    }

    public PersonalizationPrompt getPersonalizationPrompt() {
        return new PersonalizationPrompt();
    }
}
