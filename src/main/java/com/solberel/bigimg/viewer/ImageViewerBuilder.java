/*
 * Collects the picture viewer's settings in one shared instance through chainable setters; start()
 * opens ImageViewerActivity, which reads the package-private fields straight from this same
 * instance. With one instance that nothing resets, every value, listeners included, stays set for
 * later viewings until overwritten.
 */
package com.solberel.bigimg.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solberel.bigimg.library.view.listener.ImageClickListener;
import com.solberel.bigimg.library.view.listener.ImageLongClickListener;
import com.solberel.bigimg.library.view.listener.PageChangeListener;
import com.solberel.bigimg.library.view.listener.ViewerCallback;

/**
 * Settings of the full-screen picture viewer; start() opens ImageViewerActivity with them.
 */
public class ImageViewerBuilder {

    /**
     * Eagerly created, so getInstance always returns it and the builder and activity see the same
     * fields.
     */
    private static final ImageViewerBuilder INSTANCE = new ImageViewerBuilder();

    /**
     * Used only to start the activity, so it must be set before start().
     */
    Context context;
    /**
     * The viewer shows one picture and passes this value to every listener as the position.
     */
    int startPosition;
    String image;
    String bottomText;
    /**
     * Read by the viewer in pixels and capped at 48.
     */
    int bottomTextSize;
    boolean showBottom;
    boolean zoomAnimation;
    boolean doubleClickZoom;
    boolean dragClose;
    /**
     * Gates the viewer's long-press listener.
     */
    boolean saveEnabled;
    boolean scrollEnabled;
    boolean showSelectBar;
    boolean showDownloadButton;
    /**
     * Resource Glide shows when the picture fails to load.
     */
    int errorPlaceholder;
    ImageClickListener imageClickListener;
    ImageLongClickListener imageLongClickListener;
    PageChangeListener pageChangeListener;
    ViewerCallback viewerCallback;

    public static ImageViewerBuilder getInstance() {
        return INSTANCE;
    }

    public ImageViewerBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImageViewerBuilder setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    public ImageViewerBuilder setImage(String image) {
        this.image = image;
        return this;
    }

    public ImageViewerBuilder setBottomText(String bottomText) {
        this.bottomText = bottomText;
        return this;
    }

    public ImageViewerBuilder setBottomTextSize(int bottomTextSize) {
        this.bottomTextSize = bottomTextSize;
        return this;
    }

    public ImageViewerBuilder setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public ImageViewerBuilder setZoomAnimation(boolean zoomAnimation) {
        this.zoomAnimation = zoomAnimation;
        return this;
    }

    public ImageViewerBuilder setDoubleClickZoom(boolean doubleClickZoom) {
        this.doubleClickZoom = doubleClickZoom;
        return this;
    }

    public ImageViewerBuilder setDragClose(boolean dragClose) {
        this.dragClose = dragClose;
        return this;
    }

    public ImageViewerBuilder setSaveEnabled(boolean saveEnabled) {
        this.saveEnabled = saveEnabled;
        return this;
    }

    public ImageViewerBuilder setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
        return this;
    }

    public ImageViewerBuilder setShowSelectBar(boolean showSelectBar) {
        this.showSelectBar = showSelectBar;
        return this;
    }

    public ImageViewerBuilder setShowDownloadButton(boolean showDownloadButton) {
        this.showDownloadButton = showDownloadButton;
        return this;
    }

    public ImageViewerBuilder setErrorPlaceholder(int errorPlaceholder) {
        this.errorPlaceholder = errorPlaceholder;
        return this;
    }

    public ImageViewerBuilder setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
        return this;
    }

    public ImageViewerBuilder setImageLongClickListener(ImageLongClickListener imageLongClickListener) {
        this.imageLongClickListener = imageLongClickListener;
        return this;
    }

    public ImageViewerBuilder setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
        return this;
    }

    public ImageViewerBuilder setViewerCallback(ViewerCallback viewerCallback) {
        this.viewerCallback = viewerCallback;
        return this;
    }

    public void start() {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        // Starting an activity from a non-Activity context, such as the application, needs
        // NEW_TASK, so it is added only then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
