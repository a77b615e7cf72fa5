// Stand-in for the old Android support library class of this name (com.android.support, which no registry here serves): SmartRefreshLayout 2.1.0 is a Jetifier build that still names it; this maps it onto its androidx successor.
package android.support.v4.widget;

import android.content.Context;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }
}
