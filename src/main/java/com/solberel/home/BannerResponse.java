/*
 * Holds a parsed banner list and defines two banner shapes with the same ten fields. BannerItem is
 * a plain holder that BannerParser fills and BannerPagerAdapter reads. BannerItemData is filled
 * through its constructor and implements BaseBannerInfo, so a banner view can ask it for an image
 * and a title.
 */
package com.solberel.home;

import com.solberel.common.ApiResponse;
import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class BannerResponse extends ApiResponse {
    /**
     * Starts empty; BannerParser replaces it only when data has elements.
     */
    public List<BannerItem> banners = new ArrayList<>();

    public static class BannerItem {
        public int id;
        public String name;
        public String picInfo;
        public String picUrl;
        public String contentUrl;
        public String linkId;
        public boolean status;
        public boolean needLogin;
        public int linkType;
        public boolean linkStatus;
    }

    public static class BannerItemData implements BaseBannerInfo {
        public int id;
        public String name;
        public String picInfo;
        public String picUrl;
        public String contentUrl;
        public String linkId;
        public boolean status;
        public boolean needLogin;
        public int linkType;
        public boolean linkStatus;

        public BannerItemData(int id, String name, String picInfo, String picUrl, String contentUrl, String linkId, boolean status, boolean needLogin, int linkType, boolean linkStatus) {
            this.id = id;
            this.name = name;
            this.picInfo = picInfo;
            this.picUrl = picUrl;
            this.contentUrl = contentUrl;
            this.linkId = linkId;
            this.status = status;
            this.needLogin = needLogin;
            this.linkType = linkType;
            this.linkStatus = linkStatus;
        }

        @Override
        public Object getXBannerUrl() {
            // The picture URL string is the image the banner view loads.
            return picUrl;
        }

        @Override
        public String getXBannerTitle() {
            // Always empty, so no title text is supplied with the image.
            return "";
        }
    }

}
