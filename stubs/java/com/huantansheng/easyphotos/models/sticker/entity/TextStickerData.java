// Stand-in for the EasyPhotos library (not served): one text sticker, its shown name and its text.
package com.huantansheng.easyphotos.models.sticker.entity;

public class TextStickerData {
    public String name;
    public String data;

    public TextStickerData(String name, String data) {
        this.name = name;
        this.data = data;
    }
}
