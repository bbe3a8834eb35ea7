// Stand-in for the Android support library, which SmartRefreshLayout 2.0.5 was built against (not on Maven Central): maps it onto androidx.
package android.support.v4.app;

import java.util.Collections;
import java.util.List;

/** The app uses androidx fragments, so a support-library activity never holds any. */
public class FragmentManager {
    /**
     * Always empty, unlike the support library's.
     */
    public List<Object> getFragments() {
        return Collections.emptyList();
    }
}
