// Small replacement of XBanner (com.stx.xhb.androidx, not served): one banner entry.
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
