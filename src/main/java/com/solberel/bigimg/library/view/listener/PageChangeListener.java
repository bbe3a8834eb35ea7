package com.solberel.bigimg.library.view.listener;

/**
 * Follows the viewer's paging between pictures.
 */
public interface PageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * ImageViewerActivity calls this once on create with the start position.
     */
    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
