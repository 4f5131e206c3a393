/*
 * Compose selectors that let settings screens pick one value from an enum-backed set of media,
 * notification, call and standby clock options. Each function wraps one of two shared selectors: a
 * card list, or a grid in which every option is drawn as a live preview. The functions supply
 * localized titles and, for most, descriptions, read through the current Context. No selection
 * state is held here; the caller passes the current value and receives the new choice through
 * onSelect. The global enabled flag and the per-option predicate decide which options accept
 * input, and onDisabledSelect receives taps on options that are turned off.
 */
package com.brateza.app.feature.settings

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.brateza.app.R
import com.brateza.app.core.data.CallAvatarDisplayMode
import com.brateza.app.core.data.CallLayoutStyle
import com.brateza.app.core.data.MediaLayoutStyle
import com.brateza.app.core.data.NotificationFontScale
import com.brateza.app.core.data.NotificationLayoutStyle
import com.brateza.app.core.data.StandbyAnalogStyle
import com.brateza.app.core.data.StandbyClockFormat
import com.brateza.app.core.data.StandbyClockStyle
import com.brateza.app.core.data.StandbyDisplayMode
import com.brateza.app.core.data.StandbyUiStyle
import com.brateza.app.core.overlay.CoverWindowRemoteConfig

/**
 * Card list of media layouts that shows every enum entry unless the caller narrows options. The
 * default optionEnabled is a lambda that just returns enabled, so each option follows the global
 * flag. It is remembered keyed on enabled, so recompositions reuse one lambda instance until
 * enabled changes, and then it is replaced with one that returns the new value.
 */
@Composable
fun MediaLayoutSelector(
    style: MediaLayoutStyle,
    options: List<MediaLayoutStyle> = MediaLayoutStyle.entries.toList(),
    enabled: Boolean = true,
    optionEnabled: (MediaLayoutStyle) -> Boolean = remember(enabled) { { enabled } },
    onDisabledSelect: ((MediaLayoutStyle) -> Unit)? = null,
    onSelect: (MediaLayoutStyle) -> Unit,
) {

    // Read once per composition and captured by the title and description lambdas, so labels are
    // resolved through this context's resources rather than loaded ahead of time.
    val context = LocalContext.current
    OptionCardSelector(
        options = options,
        selected = style,
        title = { mediaLayoutLabel(context, it) },
        description = { mediaLayoutDescription(context, it) },
        enabled = enabled,
        isOptionEnabled = optionEnabled,
        onOptionDisabledClick = onDisabledSelect,
        onSelect = onSelect,
    )
}

/**
 * Grid version of the media layout picker that shows three columns by default. Unlike the card
 * variant, options has no default, so the caller must choose the list. uiState and
 * previewRemoteConfig go to every preview, and previewRemoteConfig also sets the preview aspect
 * ratio; it may be null.
 */
@Composable

fun MediaLayoutPreviewGridSelector(
    style: MediaLayoutStyle,
    options: List<MediaLayoutStyle>,
    previewRemoteConfig: CoverWindowRemoteConfig?,
    uiState: SettingsUiState,
    columns: Int = 3,
    enabled: Boolean = true,
    optionEnabled: (MediaLayoutStyle) -> Boolean = remember(enabled) { { enabled } },
    onDisabledSelect: ((MediaLayoutStyle) -> Unit)? = null,
    onSelect: (MediaLayoutStyle) -> Unit,
) {

    val context = LocalContext.current
    // The grid reports animationEnabled for each preview and this inverts it into compact: true
    // gives a full preview, false gives a compact one. The same
    // previewViewportAspectRatio(previewRemoteConfig) value applies to every cell, so all cells
    // share one shape.
    OptionGridSelector(
        options = options,
        selected = style,
        title = { mediaLayoutLabel(context, it) },
        description = { mediaLayoutDescription(context, it) },
        preview = { option, animationEnabled ->
            MediaLayoutStylePreview(
                style = option,
                compact = !animationEnabled,
                previewConfig = previewRemoteConfig,
                uiState = uiState,
            )
        },
        previewAspectRatio = previewViewportAspectRatio(previewRemoteConfig),
        columns = columns,
        enabled = enabled,
        isOptionEnabled = optionEnabled,
        onOptionDisabledClick = onDisabledSelect,
        onSelect = onSelect,
    )
}

/**
 * Card list of notification layouts; it mirrors MediaLayoutSelector, with the notification label
 * and description mappers.
 */
@Composable
fun NotificationLayoutSelector(
    style: NotificationLayoutStyle,
    options: List<NotificationLayoutStyle> = NotificationLayoutStyle.entries.toList(),
    enabled: Boolean = true,
    optionEnabled: (NotificationLayoutStyle) -> Boolean = remember(enabled) { { enabled } },
    onDisabledSelect: ((NotificationLayoutStyle) -> Unit)? = null,
    onSelect: (NotificationLayoutStyle) -> Unit,
) {

    val context = LocalContext.current
    OptionCardSelector(
        options = options,
        selected = style,
        title = { notificationLayoutLabel(context, it) },
        description = { notificationLayoutDescription(context, it) },
        enabled = enabled,
        isOptionEnabled = optionEnabled,
        onOptionDisabledClick = onDisabledSelect,
        onSelect = onSelect,
    )
}

/**
 * Takes no options parameter, so the list is always every NotificationFontScale entry in
 * declaration order. A subset can only be produced by disabling entries through optionEnabled.
 */
@Composable
fun NotificationFontScaleSelector(
    scale: NotificationFontScale,
    enabled: Boolean = true,
    optionEnabled: (NotificationFontScale) -> Boolean = remember(enabled) { { enabled } },
    onDisabledSelect: ((NotificationFontScale) -> Unit)? = null,
    onSelect: (NotificationFontScale) -> Unit,
) {

    val context = LocalContext.current
    OptionCardSelector(
        options = NotificationFontScale.entries,
        selected = scale,
        title = { notificationFontScaleLabel(context, it) },
        description = { notificationFontScaleDescription(context, it) },
        enabled = enabled,
        isOptionEnabled = optionEnabled,
        onOptionDisabledClick = onDisabledSelect,
        onSelect = onSelect,
    )
}

/**
 * Card list of call layouts; options defaults to all entries, and the enabled handling works as in
 * MediaLayoutSelector.
 */
@Composable
fun CallLayoutSelector(
    style: CallLayoutStyle,
    options: List<CallLayoutStyle> = CallLayoutStyle.entries.toList(),
    enabled: Boolean = true,
    optionEnabled: (CallLayoutStyle) -> Boolean = remember(enabled) { { enabled } },
    onDisabledSelect: ((CallLayoutStyle) -> Unit)? = null,
    onSelect: (CallLayoutStyle) -> Unit,
) {

    val context = LocalContext.current
    OptionCardSelector(
        options = options,
        selected = style,
        title = { callLayoutLabel(context, it) },
        description = { callLayoutDescription(context, it) },
        enabled = enabled,
        isOptionEnabled = optionEnabled,
        onOptionDisabledClick = onDisabledSelect,
        onSelect = onSelect,
    )
}

/**
 * Like the font scale selector, it always lists all CallAvatarDisplayMode entries; individual
 * modes can only be greyed out, not hidden.
 */
@Composable
fun CallAvatarDisplaySelector(
    mode: CallAvatarDisplayMode,
    enabled: Boolean = true,
    optionEnabled: (CallAvatarDisplayMode) -> Boolean = remember(enabled) { { enabled } },
    onDisabledSelect: ((CallAvatarDisplayMode) -> Unit)? = null,
    onSelect: (CallAvatarDisplayMode) -> Unit,
) {

    val context = LocalContext.current
    OptionCardSelector(
        options = CallAvatarDisplayMode.entries,
        selected = mode,
        title = { callAvatarDisplayModeLabel(context, it) },
        description = { callAvatarDisplayDescription(context, it) },
        enabled = enabled,
        isOptionEnabled = optionEnabled,
        onOptionDisabledClick = onDisabledSelect,
        onSelect = onSelect,
    )
}

/**
 * Card list of standby display modes, with options defaulting to every entry so callers can hide
 * modes by passing a shorter list.
 */
@Composable
fun StandbyDisplayModeSelector(
    mode: StandbyDisplayMode,
    options: List<StandbyDisplayMode> = StandbyDisplayMode.entries.toList(),
    enabled: Boolean = true,
    optionEnabled: (StandbyDisplayMode) -> Boolean = remember(enabled) { { enabled } },
    onDisabledSelect: ((StandbyDisplayMode) -> Unit)? = null,
    onSelect: (StandbyDisplayMode) -> Unit,
) {

    val context = LocalContext.current
    OptionCardSelector(
        options = options,
        selected = mode,
        title = { standbyDisplayModeLabel(context, it) },
        description = { standbyDisplayModeDescription(context, it) },
        enabled = enabled,
        isOptionEnabled = optionEnabled,
        onOptionDisabledClick = onDisabledSelect,
        onSelect = onSelect,
    )
}

/**
 * Always offers both clock formats. Titles are built inline and no description is passed.
 */
@Composable
fun StandbyClockFormatSelector(
    format: StandbyClockFormat,
    enabled: Boolean = true,
    optionEnabled: (StandbyClockFormat) -> Boolean = remember(enabled) { { enabled } },
    onDisabledSelect: ((StandbyClockFormat) -> Unit)? = null,
    onSelect: (StandbyClockFormat) -> Unit,
) {

    val context = LocalContext.current
    OptionCardSelector(
        options = StandbyClockFormat.entries,
        selected = format,
        title = { option ->
            when (option) {
                // The when has no else branch, so it is exhaustive. Adding a StandbyClockFormat
                // constant stops compilation until it is given a label here.
                StandbyClockFormat.TWENTY_FOUR_HOUR -> context.getString(R.string.standby_clock_24h)
                StandbyClockFormat.TWELVE_HOUR -> context.getString(R.string.standby_clock_12h)
            }
        },
        enabled = enabled,
        isOptionEnabled = optionEnabled,
        onOptionDisabledClick = onDisabledSelect,
        onSelect = onSelect,
    )
}

/**
 * Grid of standby clock styles with a caller-chosen option list and no descriptions. Each preview
 * receives both the remote config and previewStyle, so the thumbnails follow the look currently
 * picked for standby.
 */
@Composable

fun StandbyClockStyleSelector(
    style: StandbyClockStyle,
    options: List<StandbyClockStyle>,
    previewRemoteConfig: CoverWindowRemoteConfig?,
    previewStyle: StandbyUiStyle,
    enabled: Boolean = true,
    optionEnabled: (StandbyClockStyle) -> Boolean = remember(enabled) { { enabled } },
    onDisabledSelect: ((StandbyClockStyle) -> Unit)? = null,
    onSelect: (StandbyClockStyle) -> Unit,
) {

    // Titles here are mapped inline rather than through a helper, so a new StandbyClockStyle
    // constant needs a branch in this when.
    val context = LocalContext.current
    OptionGridSelector(
        options = options,
        selected = style,
        title = { option ->
            when (option) {
                StandbyClockStyle.MINIMAL -> context.getString(R.string.standby_clock_style_minimal)
                // The string keys do not match the constant names; for example S_VIEW shows the
                // standby_clock_style_horizontal text. When renaming, follow the resource key, not
                // the enum name.
                StandbyClockStyle.S_VIEW -> context.getString(R.string.standby_clock_style_horizontal)
                StandbyClockStyle.TOP_HORIZONTAL -> context.getString(R.string.standby_clock_style_top_line)
                StandbyClockStyle.DIGITAL_ACTIVE -> context.getString(R.string.standby_clock_style_dynamic)
                StandbyClockStyle.COLOR_DUO -> context.getString(R.string.standby_clock_style_dual_ring)
                StandbyClockStyle.CITY_DUAL -> context.getString(R.string.standby_clock_style_dual_city)
            }
        },
        preview = { option, animationEnabled ->
            StandbyClockStylePreview(
                style = option,
                large = animationEnabled,
                config = previewRemoteConfig,
                previewStyle = previewStyle,
            )
        },
        previewAspectRatio = previewViewportAspectRatio(previewRemoteConfig),
        enabled = enabled,
        isOptionEnabled = optionEnabled,
        onOptionDisabledClick = onDisabledSelect,
        onSelect = onSelect,
    )
}

/**
 * Card version of the analog style picker covering every entry. It shares its name with the
 * preview grid overload below, and a call that passes only style and callbacks resolves to this
 * one.
 */
@Composable
fun StandbyAnalogStyleSelector(
    style: StandbyAnalogStyle,
    enabled: Boolean = true,
    optionEnabled: (StandbyAnalogStyle) -> Boolean = remember(enabled) { { enabled } },
    onDisabledSelect: ((StandbyAnalogStyle) -> Unit)? = null,
    onSelect: (StandbyAnalogStyle) -> Unit,
) {

    val context = LocalContext.current
    OptionCardSelector(
        options = StandbyAnalogStyle.entries,
        selected = style,
        title = { standbyAnalogStyleLabel(context, it) },
        description = { standbyAnalogStyleDescription(context, it) },
        enabled = enabled,
        isOptionEnabled = optionEnabled,
        onOptionDisabledClick = onDisabledSelect,
        onSelect = onSelect,
    )
}

/**
 * Overload chosen when previewRemoteConfig and previewStyle are supplied. It renders all analog
 * styles as a grid of previews with full labels and descriptions. Here large follows
 * animationEnabled directly, the opposite sense to the media grid's compact flag.
 */
@Composable

fun StandbyAnalogStyleSelector(
    style: StandbyAnalogStyle,
    previewRemoteConfig: CoverWindowRemoteConfig?,
    previewStyle: StandbyUiStyle,
    enabled: Boolean = true,
    optionEnabled: (StandbyAnalogStyle) -> Boolean = remember(enabled) { { enabled } },
    onDisabledSelect: ((StandbyAnalogStyle) -> Unit)? = null,
    onSelect: (StandbyAnalogStyle) -> Unit,
) {

    // The options list is fixed to every StandbyAnalogStyle entry; enabled and optionEnabled are
    // the only ways to restrict choices.
    val context = LocalContext.current
    OptionGridSelector(
        options = StandbyAnalogStyle.entries.toList(),
        selected = style,
        title = { standbyAnalogStyleLabel(context, it) },
        description = { standbyAnalogStyleDescription(context, it) },
        preview = { option, animationEnabled ->
            StandbyAnalogStylePreview(
                style = option,
                large = animationEnabled,
                config = previewRemoteConfig,
                previewStyle = previewStyle,
            )
        },
        previewAspectRatio = previewViewportAspectRatio(previewRemoteConfig),
        enabled = enabled,
        isOptionEnabled = optionEnabled,
        onOptionDisabledClick = onDisabledSelect,
        onSelect = onSelect,
    )
}

/**
 * Named grid of all analog styles with full label and description. Its parameters and body match
 * the preview overload of StandbyAnalogStyleSelector, so both show the same grid.
 */
@Composable

fun StandbyAnalogStylePreviewGridSelector(
    style: StandbyAnalogStyle,
    previewRemoteConfig: CoverWindowRemoteConfig?,
    previewStyle: StandbyUiStyle,
    enabled: Boolean = true,
    optionEnabled: (StandbyAnalogStyle) -> Boolean = remember(enabled) { { enabled } },
    onDisabledSelect: ((StandbyAnalogStyle) -> Unit)? = null,
    onSelect: (StandbyAnalogStyle) -> Unit,
) {

    val context = LocalContext.current
    OptionGridSelector(
        options = StandbyAnalogStyle.entries.toList(),
        selected = style,
        title = { standbyAnalogStyleLabel(context, it) },
        description = { standbyAnalogStyleDescription(context, it) },
        preview = { option, animationEnabled ->
            StandbyAnalogStylePreview(
                style = option,
                large = animationEnabled,
                config = previewRemoteConfig,
                previewStyle = previewStyle,
            )
        },
        previewAspectRatio = previewViewportAspectRatio(previewRemoteConfig),
        enabled = enabled,
        isOptionEnabled = optionEnabled,
        onOptionDisabledClick = onDisabledSelect,
        onSelect = onSelect,
    )
}

/**
 * Grid that takes a caller-supplied subset of analog styles and shows only short titles, with no
 * description. It suits narrow cells where the full label and description would not fit.
 */
@Composable

fun StandbyAnalogStyleShortLabelGridSelector(
    style: StandbyAnalogStyle,
    options: List<StandbyAnalogStyle>,
    previewRemoteConfig: CoverWindowRemoteConfig?,
    previewStyle: StandbyUiStyle,
    enabled: Boolean = true,
    optionEnabled: (StandbyAnalogStyle) -> Boolean = remember(enabled) { { enabled } },
    onDisabledSelect: ((StandbyAnalogStyle) -> Unit)? = null,
    onSelect: (StandbyAnalogStyle) -> Unit,
) {

    val context = LocalContext.current
    OptionGridSelector(
        options = options,
        selected = style,
        title = { standbyAnalogStyleShortLabel(context, it) },
        preview = { option, animationEnabled ->
            StandbyAnalogStylePreview(
                style = option,
                large = animationEnabled,
                config = previewRemoteConfig,
                previewStyle = previewStyle,
            )
        },
        previewAspectRatio = previewViewportAspectRatio(previewRemoteConfig),
        enabled = enabled,
        isOptionEnabled = optionEnabled,
        onOptionDisabledClick = onDisabledSelect,
        onSelect = onSelect,
    )
}

/**
 * Full label for each analog style, also used as the title by both preview grids and the card
 * list. The keys differ from the constants, e.g. CLASSIC reads standby_analog_arabic and MASCOT
 * reads standby_analog_diy.
 */
private fun standbyAnalogStyleLabel(context: Context, style: StandbyAnalogStyle): String {
    return when (style) {
        StandbyAnalogStyle.CLASSIC -> context.getString(R.string.standby_analog_arabic)
        StandbyAnalogStyle.RING -> context.getString(R.string.standby_analog_markers)
        StandbyAnalogStyle.ORBIT -> context.getString(R.string.standby_analog_mechanical)
        StandbyAnalogStyle.DOTTED -> context.getString(R.string.standby_analog_dot_matrix)
        StandbyAnalogStyle.RETRO -> context.getString(R.string.standby_analog_retro)
        StandbyAnalogStyle.MASCOT -> context.getString(R.string.standby_analog_diy)
    }
}

/**
 * Short labels for the compact grid. RING, RETRO and MASCOT reuse the same strings as the full
 * label, while CLASSIC, ORBIT and DOTTED switch to dedicated short keys; changing one of the
 * shared strings changes both grids.
 */
private fun standbyAnalogStyleShortLabel(context: Context, style: StandbyAnalogStyle): String {
    return when (style) {
        StandbyAnalogStyle.CLASSIC -> context.getString(R.string.standby_analog_short_digits)
        StandbyAnalogStyle.RING -> context.getString(R.string.standby_analog_markers)
        StandbyAnalogStyle.ORBIT -> context.getString(R.string.standby_analog_short_mechanical)
        StandbyAnalogStyle.DOTTED -> context.getString(R.string.standby_analog_short_dots)
        StandbyAnalogStyle.RETRO -> context.getString(R.string.standby_analog_retro)
        StandbyAnalogStyle.MASCOT -> context.getString(R.string.standby_analog_diy)
    }
}

/**
 * Description text shown under each analog option in the card list and the two full grids. It
 * keeps the same constant-to-key pairing as the full label, so a new style needs a branch here as
 * well as in both label mappers.
 */
private fun standbyAnalogStyleDescription(context: Context, style: StandbyAnalogStyle): String {
    return when (style) {
        StandbyAnalogStyle.CLASSIC -> context.getString(R.string.standby_analog_desc_arabic)
        StandbyAnalogStyle.RING -> context.getString(R.string.standby_analog_desc_markers)
        StandbyAnalogStyle.ORBIT -> context.getString(R.string.standby_analog_desc_mechanical)
        StandbyAnalogStyle.DOTTED -> context.getString(R.string.standby_analog_desc_dot_matrix)
        StandbyAnalogStyle.RETRO -> context.getString(R.string.standby_analog_desc_retro)
        StandbyAnalogStyle.MASCOT -> context.getString(R.string.standby_analog_desc_diy)
    }
}
