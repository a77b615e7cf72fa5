/*
 * Attaches to an activity's lifecycle fragment under the key "TaskOnStopCallback". It keeps weak
 * references to task listeners and cancels the ones still alive when the activity stops.
 * getInstance returns the registered callback or creates a new one, and the constructor registers
 * the new one.
 */
package unnamed;

import android.app.Activity;

import androidx.annotation.MainThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Notifies the registered task listeners when the activity stops.
 */
public final class TaskOnStopCallbackFragment extends LifecycleCallback {

    /**
     * Holds WeakReference wrappers, so a registered listener can still be garbage collected.
     * Access is guarded by locking on this list.
     */
    public final List pendingTasks = new ArrayList();

    public TaskOnStopCallbackFragment(LifecycleFragment fragmentUtil) {
        super(fragmentUtil);
        // Registering here is what makes a later getInstance find this same object under the key.
        this.lifecycleFragment.addCallback("TaskOnStopCallback", this);
    }

    public static TaskOnStopCallbackFragment getInstance(Activity activity) {
        LifecycleFragment fragment = LifecycleCallback.getFragment(activity);
        // Locking on the fragment stops two callers from each creating and registering a callback
        // for the same activity.
        synchronized (fragment) {
            TaskOnStopCallbackFragment tasks =
                    fragment.getCallbackOrNull(
                            "TaskOnStopCallback", TaskOnStopCallbackFragment.class);
            if (tasks == null) {
                tasks = new TaskOnStopCallbackFragment(fragment);
            }
            return tasks;
        }
    }

    @Override
    @MainThread
    public final void onStop() {
        synchronized (pendingTasks) {
            for (Object obj : this.pendingTasks) {
                // References whose listener has already been collected return null and are
                // skipped.
                TaskListener task = ((WeakReference<TaskListener>) obj).get();
                if (task != null) {
                    task.cancel();
                }
            }
            // Clearing means a listener is cancelled at most once. Listeners added after this stop
            // are kept until the next stop.
            this.pendingTasks.clear();
        }
    }

    public final void addPendingTask(TaskListener task) {
        synchronized (pendingTasks) {
            this.pendingTasks.add(new WeakReference(task));
        }
    }
}
