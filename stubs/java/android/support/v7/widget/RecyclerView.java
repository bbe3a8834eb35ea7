// Stand-in for the Android support library, which SmartRefreshLayout 2.0.5 was built against (not on Maven Central): maps it onto androidx.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
