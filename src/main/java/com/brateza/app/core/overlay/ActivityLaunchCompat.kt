package com.brateza.app.core.overlay

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Starts and finishes the app's cover activities with no window animation.
 */
object ActivityLaunchCompat {

    /**
     * From a context that is no activity the launch needs a new task; from an activity the
     * pending transition is dropped as well.
     */
    fun startActivityWithoutAnimation(context: Context, intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        if (context is Activity) {
            suppressPendingTransition(context)
        }
    }

    fun suppressPendingTransition(activity: Activity) {
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(0, 0)
    }
}
