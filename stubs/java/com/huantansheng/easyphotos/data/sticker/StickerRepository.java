// Stand-in for the EasyPhotos library (not served): the text stickers offered after the built-in ones.
package com.huantansheng.easyphotos.data.sticker;

import com.huantansheng.easyphotos.models.sticker.entity.TextStickerData;

import java.util.ArrayList;
import java.util.List;

public class StickerRepository {
    public static List<TextStickerData> textStickers = new ArrayList<>();
}
