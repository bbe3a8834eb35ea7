/*
 * Static helpers that combine a parent's measure spec with a view's layout params to build a child
 * measure spec for height or width. The result is a packed MeasureSpec value, not a pixel size. A
 * fixed positive size always becomes EXACTLY that size. Under EXACTLY or AT_MOST parents,
 * WRAP_CONTENT and MATCH_PARENT reuse the parent's size. Under UNSPECIFIED, both give an
 * unspecified spec of size 0.
 */
package com.solberel.views.slidingvertical;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class MeasureHelper {


    /**
     * The view must already have layout params. For example, a parent spec of AT_MOST 800 gives
     * AT_MOST 800 for WRAP_CONTENT and EXACTLY 120 for a height of 120.
     */
    public static int measureHeight(View view, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = 0;
        // specSize is passed through whole; no padding or margins are taken off it.
        if(specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            // A fixed size wins even when it is larger than the parent's specSize.
            if(params.height > 0) height = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            else if(params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                height = MeasureSpec.makeMeasureSpec(specSize, MeasureSpec.AT_MOST);
            } else if(params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                height = MeasureSpec.makeMeasureSpec(specSize, MeasureSpec.EXACTLY);
            }
        } else if(specMode == MeasureSpec.UNSPECIFIED) {
            if(params.height > 0) {
                height = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else if(params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // The child is left to choose its own height, whether it asks to wrap or to match
                // the parent.
                height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else if(params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
        }
        // A height of 0, or a value no branch handles, leaves 0, which equals an UNSPECIFIED spec
        // of size 0.
        return height;
    }

    /**
     * Mirrors measureHeight, reading params.width instead of params.height.
     */
    public static int measureWidth(View view, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = 0;
        if(specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            if(params.width > 0) width = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            else if(params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = MeasureSpec.makeMeasureSpec(specSize, MeasureSpec.AT_MOST);
            } else if(params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                width = MeasureSpec.makeMeasureSpec(specSize, MeasureSpec.EXACTLY);
            }
        } else if(specMode == MeasureSpec.UNSPECIFIED) {
            if(params.width > 0) {
                width = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            } else if(params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else if(params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
        }
        return width;
    }
}
