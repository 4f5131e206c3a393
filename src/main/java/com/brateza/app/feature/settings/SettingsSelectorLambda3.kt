/*
 * Stores every argument for selectorContent3, with items typed as Any? and one extra Int, and
 * exposes them through Function2. Each invoke passes the stored values unchanged and in order,
 * followed by its two arguments.
 */
package com.brateza.app.feature.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

// Re-invokes the selector content with the captured arguments when recomposed.
internal class SettingsSelectorLambda3(
    private val items: Any?,
    private val selected: Any?,
    private val onSelect: Function1<Any?, Unit>,
    private val title: Function1<Any?, String>,
    private val preview: (@Composable (Any?, Boolean) -> Unit)?,
    private val previewAspectRatio: Float,
    private val isOptionEnabled: Boolean,
    private val description: Function1<Any?, String>?,
    private val optionKey: Function1<Any?, Any>,
    private val optionValue: Function1<Any?, Any?>,
    private val cap: Int
) : Function2<Any?, Any?, Unit> {
    /**
     * p1 must be a Composer and p2 a non-null Int; any other value makes a cast throw before
     * selectorContent3 is called.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        selectorContent3(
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
            p1 as Composer, 
            p2 as Int)
    }
}
