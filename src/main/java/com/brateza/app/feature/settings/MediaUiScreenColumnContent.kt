/*
 * Draws the media and UI settings block: a selector between the cover and rhythm layout groups,
 * then a preview grid of the layouts in the group given as currentMediaGroup. Every value comes
 * from the SettingsUiState in uiState, read through mediaUiScreenState. The mediaUiAccess part of
 * that state decides which groups and layouts can be used. Taps on locked items write a title into
 * the caller-owned lockedFeatureName. Enabling a group or picking a layout goes to
 * SettingsViewModel setters.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.brateza.app.core.data.MediaLayoutStyle

/**
 * Reads uiState.value at the moment of the call, so lambdas that call it later see the current
 * state rather than the state from when they were built.
 */
private fun mediaUiScreenState(uiState: androidx.compose.runtime.State<SettingsUiState>) =
    uiState.value

/**
 * Records the name of the feature a locked tap was made on; a later tap overwrites the earlier
 * name rather than adding to it.
 */
private fun mediaUiScreenSetLocked(lockedFeatureName: MutableState<String?>, featureName: String) {
    lockedFeatureName.value = featureName
}

/** 媒体 / UI — 分属只收口在内部分组，最终只收敛成两个一级入口。 */
@Composable
internal fun ColumnScope.MediaUiScreenColumnContent(
    currentMediaGroup: MediaSettingsGroup,
    mediaCoverGroupTitle: String,
    mediaRhythmGroupTitle: String,
    uiState: State<SettingsUiState>,
    lockedFeatureName: MutableState<String?>,
    viewModel: SettingsViewModel,
    mediaUiTitle: String,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Maps each group to its title; it is remembered on both titles, so a new lambda is built
        // only when a title string changes.
        val labelFn = remember(mediaCoverGroupTitle, mediaRhythmGroupTitle) {
            { group: MediaSettingsGroup ->
                when (group) {
                    MediaSettingsGroup.COVER -> mediaCoverGroupTitle
                    MediaSettingsGroup.RHYTHM -> mediaRhythmGroupTitle
                }
            }
        }
        // Read during composition, so a change in uiState recomposes this block and passes the new
        // flag down.
        val uiEnabled = mediaUiScreenState(uiState).mediaUiAccess.uiEnabled
        // A group is available when at least one of its layouts may be used.
        val containsGroup = remember(uiState) {
            { group: MediaSettingsGroup ->
                when (group) {
                    // remember is keyed on the State object rather than its value, so this lambda
                    // is kept across state changes and still reads the current mediaUiAccess each
                    // time it runs.
                    MediaSettingsGroup.COVER ->
                        mediaCoverLayoutOptions().any {
                            canUseMediaLayoutOption(
                                access = mediaUiScreenState(uiState).mediaUiAccess,
                                style = it,
                            )
                        }

                    MediaSettingsGroup.RHYTHM ->
                        mediaRhythmLayoutOptions().any {
                            canUseMediaLayoutOption(
                                access = mediaUiScreenState(uiState).mediaUiAccess,
                                style = it,
                            )
                        }
                }
            }
        }
        // A tap on a locked group records that group's own title, the same string labelFn shows;
        // for example, COVER is recorded as mediaCoverGroupTitle.
        val onGroupSelected = remember(lockedFeatureName, mediaCoverGroupTitle, mediaRhythmGroupTitle) {
            { group: MediaSettingsGroup ->
                val name = when (group) {
                    MediaSettingsGroup.COVER -> mediaCoverGroupTitle
                    MediaSettingsGroup.RHYTHM -> mediaRhythmGroupTitle
                }
                mediaUiScreenSetLocked(lockedFeatureName, name)
            }
        }
        // Confirming always turns a group on with true. It is remembered on viewModel, so
        // OptionCardSelector gets the same lambda until the view model changes.
        val onGroupEnabled = remember(viewModel) {
            { group: MediaSettingsGroup ->
                when (group) {
                    MediaSettingsGroup.COVER -> viewModel.setMediaCoverGroupEnabled(true)
                    MediaSettingsGroup.RHYTHM -> viewModel.setMediaRhythmGroupEnabled(true)
                }
            }
        }
        // Options follow MediaSettingsGroup declaration order. A new entry must also be handled in
        // labelFn, containsGroup, onGroupSelected and onGroupEnabled, because each when lists only
        // COVER and RHYTHM with no else branch.
        OptionCardSelector(
            options = MediaSettingsGroup.entries.toList(),
            selected = currentMediaGroup,
            title = labelFn,
            enabled = uiEnabled,
            isOptionEnabled = containsGroup,
            onOptionDisabledClick = onGroupSelected,
            onSelect = onGroupEnabled,
        )
        when (currentMediaGroup) {
            MediaSettingsGroup.COVER -> {
                val settingsUiState = mediaUiScreenState(uiState)
                // With artwork hidden, the grid marks COMPACT as selected whatever layoutStyle
                // holds. With artwork shown, the stored layoutStyle goes through
                // resolveMediaArtworkSelectedLayout first.
                val artworkSelectedStyle = if (settingsUiState.mediaStyle.showArtwork) {
                    resolveMediaArtworkSelectedLayout(
                        style = mediaUiScreenState(uiState).mediaStyle.layoutStyle,
                    )
                } else {
                    MediaLayoutStyle.COMPACT
                }
                // Shadows the outer uiEnabled with the same flag, read again from the current
                // state.
                val uiEnabled = mediaUiScreenState(uiState).mediaUiAccess.uiEnabled
                val isStyleEnabled = remember(uiState) {
                    { style: MediaLayoutStyle ->
                        canUseMediaLayoutOption(
                            access = mediaUiScreenState(uiState).mediaUiAccess,
                            style = style,
                        )
                    }
                }
                // Locked layout taps record mediaUiTitle, the screen-level title, not the group
                // title used by onGroupSelected.
                val onLockedStyleClick = remember(lockedFeatureName, mediaUiTitle) {
                    { _: MediaLayoutStyle -> mediaUiScreenSetLocked(lockedFeatureName, mediaUiTitle) }
                }
                // The method reference is remembered on viewModel, so the grid gets the same
                // function instance across recompositions.
                val onStyleSelected = remember(viewModel) { viewModel::setMediaLayoutStyle }
                // Cover layouts are laid out three per row.
                MediaLayoutPreviewGridSelector(
                    style = artworkSelectedStyle,
                    options = mediaCoverLayoutOptions(),
                    previewRemoteConfig = mediaUiScreenState(uiState).coverWindowRemoteConfig,
                    uiState = mediaUiScreenState(uiState),
                    columns = 3,
                    enabled = uiEnabled,
                    optionEnabled = isStyleEnabled,
                    onDisabledSelect = onLockedStyleClick,
                    onSelect = onStyleSelected,
                )
            }

            MediaSettingsGroup.RHYTHM -> {
                // Unlike the cover branch, this branch does not check showArtwork, so the resolved
                // layoutStyle is always the selection.
                val style = resolveMediaArtworkSelectedLayout(
                    style = mediaUiScreenState(uiState).mediaStyle.layoutStyle,
                )
                val uiEnabled = mediaUiScreenState(uiState).mediaUiAccess.uiEnabled
                val isStyleEnabled = remember(uiState) {
                    { style: MediaLayoutStyle ->
                        canUseMediaLayoutOption(
                            access = mediaUiScreenState(uiState).mediaUiAccess,
                            style = style,
                        )
                    }
                }
                val onLockedStyleClick = remember(lockedFeatureName, mediaUiTitle) {
                    { _: MediaLayoutStyle -> mediaUiScreenSetLocked(lockedFeatureName, mediaUiTitle) }
                }
                // Picks here go to setMediaSelectableLayoutStyle, while the cover grid writes through
                // setMediaLayoutStyle.
                val onStyleSelected = remember(viewModel) { viewModel::setMediaSelectableLayoutStyle }
                // Rhythm layouts are laid out two per row; access checks and locked-tap handling
                // match the cover grid.
                MediaLayoutPreviewGridSelector(
                    style = style,
                    options = mediaRhythmLayoutOptions(),
                    previewRemoteConfig = mediaUiScreenState(uiState).coverWindowRemoteConfig,
                    uiState = mediaUiScreenState(uiState),
                    columns = 2,
                    enabled = uiEnabled,
                    optionEnabled = isStyleEnabled,
                    onDisabledSelect = onLockedStyleClick,
                    onSelect = onStyleSelected,
                )
            }
        }
    }
}
