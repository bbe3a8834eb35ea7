/*
 * One list entry pairing an icon resource id, loaded by Glide, with its title text.
 */
package com.solberel.highzone;

public class ZoneItem {
    public int iconResId;
    public String title;

    ZoneItem(int iconResId, String title) {
        this.iconResId = iconResId;
        this.title = title;
    }
}
