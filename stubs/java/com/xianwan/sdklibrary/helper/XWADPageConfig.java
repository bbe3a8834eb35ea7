// Stand-in for the Xianwan task-wall SDK: settings of a wall page.
package com.xianwan.sdklibrary.helper;

public class XWADPageConfig {
    private String userId;
    private int pageType;
    private String msaOAID;

    public static class Builder {
        private final XWADPageConfig config = new XWADPageConfig();

        public Builder(String userId) {
            config.userId = userId;
        }

        public Builder pageType(int pageType) {
            config.pageType = pageType;
            return this;
        }

        public Builder msaOAID(String oaid) {
            config.msaOAID = oaid;
            return this;
        }

        public XWADPageConfig build() {
            return config;
        }
    }
}
