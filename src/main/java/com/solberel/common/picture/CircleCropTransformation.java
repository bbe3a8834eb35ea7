package com.solberel.common.picture;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Glide transformation that shows a picture (an avatar) cut to a circle.
 */
public class CircleCropTransformation extends CircleCrop {
}
