package com.brateza.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/**
 * Every semantics node of [activity]'s window (of every window when null), depth first; [layOut] measures and lays
 * each Compose view out first (Compose lays out on draw, which Robolectric doesn't do by itself).
 */
internal fun nodes(activity: Activity? = null, layOut: Boolean = false): List<SemanticsNode> {
    val found = mutableListOf<SemanticsNode>()
    fun walk(node: SemanticsNode) {
        found += node
        node.children.forEach(::walk)
    }
    fun find(view: View) {
        if (view is ViewRootForTest) {
            if (layOut) view.measureAndLayoutForTest()
            walk(view.semanticsOwner.unmergedRootSemanticsNode)
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { find(view.getChildAt(it)) }
    }
    if (activity != null) find(activity.window.decorView)
    else WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.forEach { find(wm.getRootView(it)) } }
    return found
}

internal fun textsOf(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

/** The texts [activity]'s window shows, in tree order. */
internal fun texts(activity: Activity, layOut: Boolean = false) = nodes(activity, layOut).flatMap(::textsOf)

internal val SemanticsNode.clickable get() = config.getOrNull(SemanticsActions.OnClick) != null

internal fun SemanticsNode.click() = config[SemanticsActions.OnClick].action!!.invoke()

/** Clicks the first node of [activity]'s window with a click action whose children show [text]. */
internal fun click(activity: Activity, text: String, layOut: Boolean = false) =
    nodes(activity, layOut).first { node -> node.clickable && node.children.any { text in textsOf(it) } }.click()

/** One 16 ms frame of the main looper. */
internal fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))

/** Up to 100 times: [step] (idles the main looper), then [done], then [pauseMs] for work off the main thread. */
internal fun await(pauseMs: Long = 20, step: () -> Unit = ShadowLooper::idleMainLooper, done: () -> Boolean): Boolean {
    repeat(100) {
        step()
        if (done()) return true
        Thread.sleep(pauseMs)
    }
    return false
}

/** Awaits [text] on [activity]'s window; [frames]: runs frames 10 ms apart and lays out when read. */
internal fun awaitText(activity: Activity, text: String, frames: Boolean = false) =
    if (frames) await(10, ::frame) { text in texts(activity, layOut = true) } else await { text in texts(activity) }

/** Up to [timeoutMs] of real time: [step] (runs the main looper), then [done], then 20 ms for work off the main thread. */
internal fun eventually(
    timeoutMs: Long = 5000,
    step: () -> Unit = { shadowOf(Looper.getMainLooper()).idle() },
    done: () -> Boolean,
): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        step()
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}
