// Stand-in for the Xianwan task-wall SDK: no wall page is opened.
package com.xianwan.sdklibrary.helper;

public class XWADPage {
    public static void jumpToAD(XWADPageConfig config) {
    }
}
