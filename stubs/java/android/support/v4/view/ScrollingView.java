// Stand-in for the Android support library, which SmartRefreshLayout 2.0.5 was built against (not on Maven Central): maps it onto androidx.
package android.support.v4.view;

public interface ScrollingView extends androidx.core.view.ScrollingView {
}
