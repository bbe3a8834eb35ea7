// Stand-in for the CSJ (Pangle) ad SDK: the reasons an ad may be disliked for.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface DislikeInfo {
    List<FilterWord> getFilterWords();
}
