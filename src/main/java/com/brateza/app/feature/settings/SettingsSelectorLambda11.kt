/*
 * Stores every argument for selectorContent11 and exposes them through Function2, so the call can
 * be repeated later with only a Composer and an Int. Each invoke passes the stored values
 * unchanged, in constructor order, followed by the two invoke arguments.
 */
package com.brateza.app.feature.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

// Re-invokes the selector content with the captured arguments when recomposed.
internal class SettingsSelectorLambda11(
    private val items: Iterable<*>,
    private val selected: Any?,
    private val onSelect: Function1<Any?, Unit>,
    private val title: Function1<Any?, String>,
    private val preview: (@Composable (Any?, Boolean) -> Unit)?,
    private val previewAspectRatio: Float,
    private val isOptionEnabled: Boolean,
    private val description: Function1<Any?, String>?,
    private val optionKey: Function1<Any?, Any>,
    private val optionValue: Function1<Any?, Any?>,
    private val cap: Int,
    private val cap2: Int
) : Function2<Any?, Any?, Unit> {
    /**
     * p1 must be a Composer and p2 a non-null Int; otherwise a cast throws before
     * selectorContent11 is reached.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        selectorContent11(
            items, 
            selected, 
            onSelect, 
            title, 
            preview, 
            previewAspectRatio, 
            isOptionEnabled, 
            description, 
            optionKey, 
            optionValue, 
            cap, 
            cap2, 
            p1 as Composer, 
            p2 as Int)
    }
}
