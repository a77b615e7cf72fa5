// Stand-in for the old Android support library class of this name (com.android.support, which no registry here serves): SmartRefreshLayout 2.1.0 is a Jetifier build that still names it; this maps it onto its androidx successor.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
