/*
 * Defers the creation of a delegate's view. The constructor captures the arguments that
 * onCreateView will need, and run later calls the delegate and places the result in a FrameLayout.
 * Nothing is inflated until run is called, so the captured inflater, container and saved state
 * must still be valid at that point.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class FragmentViewBinder implements DeferredAction {

    public final DeferredLifecycleHelper fragment;
    public final FrameLayout layout;
    public final LayoutInflater inflater;
    public final ViewGroup container;
    public final Bundle savedState;

    public FragmentViewBinder(
            DeferredLifecycleHelper fragment,
            FrameLayout layout,
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedState) {
        this.fragment = fragment;
        this.layout = layout;
        this.inflater = inflater;
        this.container = container;
        this.savedState = savedState;
    }

    @Override
    public final int getViewType() {
        // Returns a fixed type code for this action.
        return 2;
    }

    @Override
    public final void run(LifecycleDelegate view) {
        // Clears old children first; without this, FrameLayout would stack the new view on top of
        // any earlier one.
        layout.removeAllViews();

        // Call into the delegate's onCreateView.
        View fragmentView = DeferredLifecycleHelper.getDelegate(fragment).onCreateView(inflater, container, savedState);
        layout.addView(fragmentView);
    }
}
