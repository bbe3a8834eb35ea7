/*
 * Base of the point wall view: the constructor inflates the subclass's layout into this frame and
 * then has the subclass set up its web view, and the abstract methods are the commands a host
 * screen such as PointActivity drives it with. Page events go back through the public
 * statusListener, which stays null until setStatusListener is called. Once close has run, isClosed
 * reports true for good.
 */
package com.android.point;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Base of the point wall view: inflates the subclass's layout, lets it set up its web view, and
 * reports page events to the host through a {@link StatusListener}.
 */
public abstract class BasePointView extends FrameLayout {

    public interface StatusListener {
        void onMessage(String message);

        void hideRefresh();

        void onEvent(String title);

        void onFinish();

        void onBack();
    }

    public StatusListener statusListener;
    private boolean closed;

    public BasePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs inside the superclass constructor, so getLayoutId and initWebView execute before
        // any subclass field initializers; initWebView can find views from the just-inflated
        // layout but cannot rely on the subclass's own fields.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initWebView();
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public boolean isClosed() {
        return closed;
    }

    public Activity getActivity() {
        // Walks down the ContextWrapper chain until it meets an Activity, returning null when the
        // chain ends first, as with an application context.
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Marks the view closed, then releases what the subclass holds. */
    public void close() {
        // Set before onDestroy so code run during teardown already sees isClosed as true.
        closed = true;
        onDestroy();
    }

    public abstract int getLayoutId();

    public abstract WebView getWebView();

    public abstract void initWebView();

    public abstract void setAction(int action);

    public abstract void setAppMode();

    public abstract void setAid(String aid);

    public abstract void setIsFragment(boolean isFragment);

    public abstract void hideTitle();

    public abstract void hideRefresh();

    public abstract void loginAndLoad();

    public abstract void reload();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void setCustomParams(Map<String, String> customParams);

    public abstract boolean goBackIfPossible();

    public abstract void setErrorShown();

    public abstract void onDestroy();
}
