/*
 * Stores every argument for selectorContent2, including the items list, a column count and three
 * Int values, and exposes them through Function2. Each invoke passes the stored values unchanged
 * and in order, followed by the Composer and Int it receives.
 */
package com.brateza.app.feature.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

// Re-invokes the selector content with the captured arguments when recomposed.
internal class SettingsSelectorLambda2(
    private val items: List<*>,
    private val selected: Any?,
    private val onSelect: Function1<Any?, Unit>,
    private val title: Function1<Any?, String>,
    private val preview: (@Composable (Any?, Boolean) -> Unit)?,
    private val previewAspectRatio: Float,
    private val columns: Int,
    private val isOptionEnabled: Boolean,
    private val description: Function1<Any?, String>?,
    private val optionKey: Function1<Any?, Any>,
    private val optionValue: Function1<Any?, Any?>,
    private val cap: Int,
    private val cap2: Int,
    private val cap3: Int
) : Function2<Any?, Any?, Unit> {
    /**
     * If p1 is not a Composer or p2 is not a non-null Int, the casts throw and selectorContent2
     * never runs.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        selectorContent2(
            items, 
            selected, 
            onSelect, 
            title, 
            preview, 
            previewAspectRatio, 
            columns, 
            isOptionEnabled, 
            description, 
            optionKey, 
            optionValue, 
            cap, 
            cap2, 
            cap3, 
            p1 as Composer, 
            p2 as Int)
    }
}
