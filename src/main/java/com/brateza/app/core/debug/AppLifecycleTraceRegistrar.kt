/*
 * Records every activity lifecycle callback, including the pre and post variants, through one
 * callback object registered on the Application. Each callback becomes two trace entries: one with
 * a one-line summary of the activity's state and its window's state, and one task list snapshot
 * from AppTaskTrace. The event name ties the two entries together. Each call to register adds
 * another callback object, so calling it twice doubles every entry.
 */
package com.brateza.app.core.debug

import android.app.Activity
import android.app.Application
import android.os.Bundle

object AppLifecycleTraceRegistrar {
    private const val TAG = "AppLifecycleTrace"

    /**
     * Only events after this call are traced. Activities that already passed a stage before
     * registration produce no entries for that stage.
     */
    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    logLifecycle(activity, "activity_created")
                }

                override fun onActivityStarted(activity: Activity) {
                    logLifecycle(activity, "activity_started")
                }

                override fun onActivityResumed(activity: Activity) {
                    logLifecycle(activity, "activity_resumed")
                }

                override fun onActivityPaused(activity: Activity) {
                    logLifecycle(activity, "activity_paused")
                }

                override fun onActivityStopped(activity: Activity) {
                    logLifecycle(activity, "activity_stopped")
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                    logLifecycle(activity, "activity_save_instance_state")
                }

                override fun onActivityDestroyed(activity: Activity) {
                    logLifecycle(activity, "activity_destroyed")
                }

                // The platform delivers the pre and post callbacks only on API 29 and later. On
                // older devices only the seven base callbacks produce entries.
                override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
                    logLifecycle(activity, "activity_pre_created")
                }

                override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
                    logLifecycle(activity, "activity_post_created")
                }

                override fun onActivityPreStarted(activity: Activity) {
                    logLifecycle(activity, "activity_pre_started")
                }

                override fun onActivityPostStarted(activity: Activity) {
                    logLifecycle(activity, "activity_post_started")
                }

                override fun onActivityPreResumed(activity: Activity) {
                    logLifecycle(activity, "activity_pre_resumed")
                }

                override fun onActivityPostResumed(activity: Activity) {
                    logLifecycle(activity, "activity_post_resumed")
                }

                override fun onActivityPrePaused(activity: Activity) {
                    logLifecycle(activity, "activity_pre_paused")
                }

                override fun onActivityPostPaused(activity: Activity) {
                    logLifecycle(activity, "activity_post_paused")
                }

                override fun onActivityPreStopped(activity: Activity) {
                    logLifecycle(activity, "activity_pre_stopped")
                }

                override fun onActivityPostStopped(activity: Activity) {
                    logLifecycle(activity, "activity_post_stopped")
                }

                override fun onActivityPreSaveInstanceState(activity: Activity, outState: Bundle) {
                    logLifecycle(activity, "activity_pre_save_instance_state")
                }

                override fun onActivityPostSaveInstanceState(activity: Activity, outState: Bundle) {
                    logLifecycle(activity, "activity_post_save_instance_state")
                }

                override fun onActivityPreDestroyed(activity: Activity) {
                    logLifecycle(activity, "activity_pre_destroyed")
                }

                override fun onActivityPostDestroyed(activity: Activity) {
                    logLifecycle(activity, "activity_post_destroyed")
                }
            },
        )
    }

    /**
     * The order is fixed: the details entry first, then the task snapshot with the same event name
     * plus ":task_snapshot". For example, "activity_resumed" is followed by
     * "activity_resumed:task_snapshot".
     */
    private fun logLifecycle(activity: Activity, event: String) {
        SmartWindowTrace.i(
            tag = TAG,
            event = event,
            message = buildDetails(activity),
        )
        AppTaskTrace.log(activity, "$event:task_snapshot")
    }

    /**
     * Produces space-separated key=value pairs, e.g. "activity=MainActivity@1234 taskId=7
     * isTaskRoot=true isFinishing=false ...". The fields are read at the moment of the callback,
     * so pre and post entries for the same stage can show different values.
     */
    private fun buildDetails(activity: Activity): String {
        // The window may be null. In that case the three decor-based fields (hasWindowFocus,
        // decorAttached, decorShown) print "null" rather than false.
        val decorView = activity.window?.decorView
        return buildString {
            append("activity=")
            append(activity::class.java.simpleName)
            append("@")
            // The identity hash tells apart two instances of the same class, such as an activity
            // and its recreated replacement after a configuration change.
            append(activity.hashCode())
            append(" taskId=")
            append(activity.taskId)
            append(" isTaskRoot=")
            append(activity.isTaskRoot)
            append(" isFinishing=")
            append(activity.isFinishing)
            append(" isDestroyed=")
            append(activity.isDestroyed)
            append(" changingConfigurations=")
            append(activity.isChangingConfigurations)
            append(" hasWindowFocus=")
            append(decorView?.hasWindowFocus())
            append(" isInPip=")
            append(activity.isInPictureInPictureMode)
            append(" intentFlags=")
            // When there is no intent, the flags are printed as 0.
            append(activity.intent?.flags ?: 0)
            append(" decorAttached=")
            append(decorView?.isAttachedToWindow)
            append(" decorShown=")
            append(decorView?.isShown)
        }
    }
}
