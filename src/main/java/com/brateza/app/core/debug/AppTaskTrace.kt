/*
 * Writes a single trace entry describing every task this app owns, as listed by
 * ActivityManager.appTasks. The entry holds the task count and one item per task, joined by
 * semicolons. AppLifecycleTraceRegistrar calls it after each lifecycle entry.
 */
package com.brateza.app.core.debug

import android.app.ActivityManager
import android.content.Context

object AppTaskTrace {
    private const val TAG = "AppTaskTrace"

    fun log(context: Context, event: String) {
        // When the ActivityManager is unavailable, nothing is written.
        val activityManager = context.getSystemService(ActivityManager::class.java) ?: return
        val tasks = activityManager.appTasks.mapIndexed { index, task ->
            runCatching {
                val info = task.taskInfo
                buildString {
                    append("#")
                    append(index)
                    append("(taskId=")
                    append(info.taskId)
                    append(",base=")
                    append(info.baseActivity?.shortClassName ?: "null")
                    append(",top=")
                    append(info.topActivity?.shortClassName ?: "null")
                    append(",numActivities=")
                    append(info.numActivities)
                    append(",running=")
                    append(info.isRunning)
                    append(")")
                }
            }.getOrElse { throwable ->
                "task#$index(error=${throwable::class.java.simpleName})"
            }
        }
        // For example: "taskCount=2
        // tasks=#0(taskId=7,base=.Main,top=.Main,numActivities=1,running=true);#1(...)". An empty
        // task list gives "taskCount=0 tasks=".
        SmartWindowTrace.i(
            tag = TAG,
            event = event,
            message = "taskCount=${tasks.size} tasks=${tasks.joinToString(";")}",
        )
    }
}
