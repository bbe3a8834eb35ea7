// Stand-in for the Android support library, which SmartRefreshLayout 2.0.5 was built against (not on Maven Central): maps it onto androidx.
package android.support.v4.widget;

import android.content.Context;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }
}
