// Stand-in for the Android support library, which SmartRefreshLayout 2.0.5 was built against (not on Maven Central): maps it onto androidx.
package android.support.design.widget;

import android.content.Context;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
