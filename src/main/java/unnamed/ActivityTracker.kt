/*
 * Tracks the app's live activities through the platform lifecycle callbacks and turns their
 * transitions into app-level create, foreground, background and destroy events for registered
 * listeners. After register hooks it into the Application, creation and destruction add and remove
 * entries in an insertion-ordered map. Resume and stop update currentActivity and visibleActivity,
 * which the foreground and background checks read. The finish and recreate helpers walk a snapshot
 * of the map's keys, so they can drop entries while iterating.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityTracker: Application.ActivityLifecycleCallbacks {
    /** 当前应用的整个生命周期中，最顶层的Activity，正在与用户交互的那个Activity */
    var currentActivity: Activity? = null

    /** 当前可见的Activity */
    var visibleActivity: Activity? = null

    /**
     * Keyed by buildActivityKey; insertion order is creation order, so the last value is the
     * newest tracked activity.
     */
    private val activities = LinkedHashMap<String, Activity>()

    private val listeners = ArrayList<AppLifecycleListener>()

    /**
     * Blocks a second application-destroy event while the map stays empty; cleared when the first
     * activity of a new run is created.
     */
    private var appDestroyReported = false
    /**
     * Finishes from the top down until the given activity, then finishes that activity too.
     * currentActivity changes only through the lifecycle callbacks, so the next one down is the
     * newest tracked activity that is the given one or not yet finishing. The 32-step cap always
     * ends the loop.
     */
    fun finishUntil(activity: Activity?) {
        if (activity == null) {
            return
        }
        var current = currentActivity
        var count = 0
        // With no currentActivity the loop is skipped and only the given activity is finished.
        while (count++ < 32 && current != null && current != activity)  {
            current.finish()
            current = activities.values.lastOrNull { it == activity || !it.isFinishing }
        }
        activity.finish()
    }

    /**
     * Unlike the other finish helpers this also matches subclasses, because it tests with
     * isAssignableFrom. Entries are dropped at once, so the later remove in onActivityDestroyed
     * finds nothing.
     */
    fun finishAllOfType(clazz: Class<out Activity>) {
        activities.keys.toTypedArray().forEach { key ->
            val activity = activities[key]
            if (activity != null && !activity.isFinishing && clazz.isAssignableFrom(activity.javaClass)) {
                activity.finish()
                activities.remove(key)
            }
        }
    }

    fun finishFirstOfType(activityType: Class<out Activity>?) {
        if (activityType == null) {
            return
        }
        // The map keeps creation order, so "first" means the oldest activity. Only an exact class
        // match counts.
        activities.keys.toTypedArray().forEach { key ->
            val activity = activities[key]
            if (activity != null && !activity.isFinishing) {
                if (activity.javaClass == activityType) {
                    activity.finish()
                    activities.remove(key)
                    return
                }
            }
        }
    }

    /**
     * The vararg receives a single null entry, which no activity class equals, so every tracked
     * activity not already finishing is finished.
     */
    fun finishAll() {
        finishAllExcept(null)
    }

    /**
     * Only an exact class match is kept; a subclass of a listed class is still finished.
     */
    fun finishAllExcept(vararg classArray: Class<out Activity>?) {
        activities.keys.toTypedArray().forEach { key ->
            val activity = activities[key]
            if (activity != null && !activity.isFinishing) {
                var isExcept = false
                classArray.forEach { clazz ->
                    if (activity.javaClass == clazz) {
                        isExcept = true
                    }
                }
                if (!isExcept) {
                    activity.finish()
                    activities.remove(key)
                }
            }
        }
    }

    /**
     * Returns null when the name doesn't resolve or names a class that isn't an Activity subclass;
     * the unchecked cast holds after the isAssignableFrom test.
     */
    fun findActivityClass(className: String): Class<out Activity>? {
        try {
            val typeOfActivity = Activity::class.java
            val foundClass = Class.forName(className)
            return if (typeOfActivity.isAssignableFrom(foundClass))  {
                foundClass as Class<out Activity>
            } else null
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Unlike findActivityClass, the result isn't checked against Activity; a name that doesn't
     * resolve yields null.
     */
    fun loadClass(classPath: String = "com.dornenex.main.ui.TransparentActivity"): Class<*>? {
        return try {
            Class.forName(classPath)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    lateinit var application: Application
        private set
    fun register(application: Application) {
        // 注册应用的Activity生命周期监听
        this.application = application
        application.registerActivityLifecycleCallbacks(this@ActivityTracker)
    }

    fun hasVisibleActivity(): Boolean {
        return visibleActivity != null
    }

    /**
     * Skips activities already finishing or destroyed and ignores null whitelist entries; a
     * failing recreate is logged, and the loop goes on with the rest.
     */
    fun recreateAllExcept(vararg whiteList: Class<out Activity>?) {
        activities.keys.toTypedArray().forEach { key ->
            val activity = activities[key]
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                var isInWhiteList = false
                // 判断 白名单中的Class
                for (exceptClass in whiteList) {
                    if (exceptClass != null && activity.javaClass == exceptClass) {
                        isInWhiteList = true
                        break
                    }
                }
                if (!isInWhiteList) {
                    try {
                        activity.recreate()
                    } catch (e: Exception) {
                        AppLogger.e(e, "recreate failed: %s", activity.javaClass.simpleName)
                    }
                }
            }
        }
    }

    fun addListener(callback: AppLifecycleListener) {
        listeners.add(callback)
    }

    fun removeListener(callback: AppLifecycleListener) {
        listeners.remove(callback)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppLogger.i("%s - onCreate", activity.javaClass.simpleName)
        // An empty map means this is the first activity of a run, such as at cold start or after
        // every tracked activity was destroyed, so the app-create event fires before it is added.
        if (activities.size == 0) {
            appDestroyReported = false
            listeners.forEach { it.onApplicationCreate(activity) }
            AppLogger.i("%s - onApplicationCreate", activity.javaClass.simpleName)
        }
        with(activities) { put(buildActivityKey(activity), activity) }
        // The new activity becomes current before it resumes, which the foreground check in
        // onActivityResumed relies on.
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppLogger.i("%s - onDestroy", activity.javaClass.simpleName)
        with(activities) {
            remove(buildActivityKey(activity))
        }
        if (currentActivity == activity) {
            currentActivity = null
        }
        if (activities.size == 0 && !appDestroyReported) {
            appDestroyReported = true
            listeners.forEach { it.onApplicationDestroy(activity) }
            AppLogger.i("%s - onApplicationDestroy", activity.javaClass.simpleName)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        AppLogger.i("%s - onPause", activity.javaClass.simpleName)
    }

    override fun onActivityResumed(activity: Activity) {
        AppLogger.i("%s - onResume", activity.javaClass.simpleName)
        // Foreground fires when nothing was visible and the resuming activity is already current.
        // Example: A is created (current = A, visible = null) and resumes, so foreground fires;
        // after A stops (visible = null) and resumes again, it fires once more.
        if (currentActivity == activity && visibleActivity == null) {
            listeners.forEach { it.onApplicationForeground(activity) }
            AppLogger.i("%s - onApplicationForeground", activity.javaClass.simpleName)
        }
        currentActivity = activity
        visibleActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        AppLogger.i("%s - onSaveInstanceState", activity.javaClass.simpleName)
    }

    override fun onActivityStarted(activity: Activity) {
        AppLogger.i("%s - onStart", activity.javaClass.simpleName)
    }

    override fun onActivityStopped(activity: Activity) {
        AppLogger.i("%s - onStop", activity.javaClass.simpleName)
        // Example: going from A to B, B resumes and becomes visible before A stops, so A's stop
        // leaves visible = B and no background event fires. Stopping B with nothing else resumed
        // fires it.
        if (visibleActivity == activity) {
            visibleActivity = null
        }
        if (visibleActivity == null) {
            listeners.forEach { it.onApplicationBackground(activity) }
            AppLogger.i("%s - onApplicationBackground", activity.javaClass.simpleName)
        }
    }

    interface AppLifecycleListener {
        fun onApplicationCreate(topActivity: Activity)
        fun onApplicationBackground(topActivity: Activity)
        fun onApplicationForeground(topActivity: Activity)
        fun onApplicationDestroy(originalLastActivity: Activity)
    }


    companion object {


        /**
         * lazy in its default mode is synchronized, so concurrent first reads get one instance.
         */
        private val lazyInstance: Lazy<ActivityTracker> = lazy { ActivityTracker() }

        @JvmStatic
        val instance: ActivityTracker
            get() = lazyInstance.value

        @JvmStatic
        val sharedInstance: ActivityTracker
            get() = instance

        // Key made of the class name and the identity hash of the object
        private fun buildActivityKey(obj: Any): String {
            // The same activity object gives the same key in onActivityCreated and
            // onActivityDestroyed as long as its hashCode stays fixed.
            return obj.javaClass.name + Integer.toHexString(obj.hashCode())
        }
    }



}
