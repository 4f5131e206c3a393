/*
 * Builds three home-screen cards from a single HomeUiState: a swipeable cover-window preview
 * carousel, a permission status summary and a list of window-type switches. For the carousel,
 * buildHomePreviewPages turns the state into a list of HomePreviewPage values. Each page copies
 * the stored preview payload and overrides only the fields its mode needs. HomePreviewCarousel
 * sizes each page through resolveHomePreviewViewportSize, hands it to EmbeddedCoverViewport, and
 * draws one indicator dot per page that follows the pager's current page. The switch card
 * delegates every row to HomeWindowSwitchRow, which sends taps on a disabled row to that row's
 * locked callback instead of toggling it.
 */
package com.brateza.app.feature.home

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brateza.app.R
import com.brateza.app.core.notification.NotificationTimelineEntry
import com.brateza.app.core.overlay.CoverHostPayload
import com.brateza.app.core.overlay.CoverViewportPreviewMode
import com.brateza.app.core.overlay.EmbeddedCoverViewport
import com.brateza.app.core.overlay.resolveViewportFrameworkSpec
import com.brateza.app.core.ui.SmartWindowBadgeTone
import com.brateza.app.core.ui.SmartOutlinedButton
import com.brateza.app.core.ui.SmartWindowPanel
import com.brateza.app.core.ui.StatusBadge
import com.brateza.app.core.ui.smartClickable
import com.brateza.app.feature.settings.SettingsDivider

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HomePreviewCarousel(
    uiState: HomeUiState,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // The page list is not remembered, so it is rebuilt from uiState on every recomposition,
    // including the string lookups and the notification timestamp.
    val previewPages = buildHomePreviewPages(uiState = uiState, context = context)
    // buildHomePreviewPages returns at least one page on every path (setup, the enabled pages or
    // waiting), so the pager and the dot row are never empty.
    val pagerState = rememberPagerState(pageCount = {
        previewPages.size
    })

    SmartWindowPanel(
        modifier = modifier,
        containerColor = MaterialTheme.colorScheme.surface
    ) {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxWidth()
                ) { page ->
                    val currentPage = previewPages[page]
                    // The size is resolved per page from that page's own payload, so pages with
                    // different viewport configs can have different preview sizes.
                    val viewportSize = currentPage.payload.resolveHomePreviewViewportSize()
                    BoxWithConstraints(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        // The 4dp is kept clear of the pager edge, and the clamp stops very narrow
                        // constraints from producing a negative width. For example, a 300dp
                        // maxWidth with a 320dp viewport gives previewWidth 296dp, while a 200dp
                        // viewport stays at 200dp.
                        val availableWidth = (maxWidth - 4.dp).coerceAtLeast(0.dp)
                        val previewWidth = minOf(viewportSize.widthDp.dp, availableWidth)
                        // Only the width is capped by the available space; the height is passed
                        // exactly as resolved.
                        val previewHeight = viewportSize.heightDp.dp

                        EmbeddedCoverViewport(
                            payload = currentPage.payload,
                            maxWidth = previewWidth,
                            maxHeight = previewHeight,
                            mode = currentPage.previewMode
                        )
                    }
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The selected page gets an 18dp primary-tinted dot and the others get 8dp outline
                // dots. Reading pagerState.currentPage here makes the row recompose when the page
                // changes.
                previewPages.forEachIndexed { index, _ ->
                    val selected = index == pagerState.currentPage
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 4.dp)
                            .size(if (selected) 18.dp else 8.dp)
                            .background(
                                color = if (selected) {
                                    MaterialTheme.colorScheme.primary.copy(alpha = 0.9f)
                                } else {
                                    MaterialTheme.colorScheme.outlineVariant
                                },
                                shape = if (selected) RoundedCornerShape(999.dp) else CircleShape
                            )
                    )
                }
            }
    }
}

/**
 * There are three outcomes. An unactivated state yields only the setup page. Otherwise the
 * standby, call, notification and media pages are added in that fixed order, each only when its
 * flag is on. With no flag on, a single waiting page is returned. For example, an activated state
 * with only the call and media flags set gives [call, media] and two dots.
 */
private fun buildHomePreviewPages(
    uiState: HomeUiState,
    context: Context
): List<HomePreviewPage> {
    // Setup takes priority and ignores every feature flag.
    if (!uiState.isActivated) {
        return listOf(
            HomePreviewPage(
                key = "setup",
                title = context.getString(R.string.home_preview_setup_title),
                caption = context.getString(R.string.home_preview_setup_caption),
                tone = SmartWindowBadgeTone.Info,
                previewMode = CoverViewportPreviewMode.SETUP,
                payload = basePayload(uiState)
            )
        )
    }

    val pages = mutableListOf<HomePreviewPage>()

    if (uiState.standbyEnabled) {
        pages += HomePreviewPage(
            key = "standby",
            title = context.getString(R.string.home_preview_standby_title),
            caption = context.getString(R.string.home_preview_standby_caption),
            tone = SmartWindowBadgeTone.Positive,
            previewMode = CoverViewportPreviewMode.STANDBY,
            payload = basePayload(uiState)
        )
    }

    if (uiState.incomingCallEnabled) {
        // The call page forces incomingCallEnabled and a RINGING state, so the preview shows a
        // ringing call whatever the real call state is. Each blank or whitespace-only last-call
        // field falls back to a default value.
        pages += HomePreviewPage(
            key = "call",
            title = context.getString(R.string.home_preview_call_title),
            caption = context.getString(R.string.home_preview_call_caption),
            tone = SmartWindowBadgeTone.Warning,
            previewMode = CoverViewportPreviewMode.CALL,
            payload = basePayload(uiState).copy(
                incomingCallEnabled = true,
                callState = "RINGING",
                callNumber = uiState.lastCallNumber.ifBlank {
                    "18888888888"
                },
                callContactName = uiState.lastCallContactName.ifBlank {
                    context.getString(R.string.preview_call_contact_name)
                },
                callContactAvatarUri = uiState.lastCallContactAvatarUri.ifBlank {
                    "android.resource://com.brateza.app/${R.drawable.call_avatar_default}"
                }
            )
        )
    }

    if (uiState.notificationEnabled) {
        // The same fallback values fill both the current notification fields and the single
        // timeline entry, so the two always agree. The entry's timestamp is the time the page list
        // was built.
        pages += HomePreviewPage(
            key = "notification",
            title = context.getString(R.string.home_preview_notification_title),
            caption = context.getString(R.string.home_preview_notification_caption),
            tone = SmartWindowBadgeTone.Info,
            previewMode = CoverViewportPreviewMode.NOTIFICATION,
            payload = basePayload(uiState).copy(
                notificationEnabled = true,
                notificationApp = uiState.lastNotificationApp.ifBlank {
                    context.getString(R.string.home_preview_notification_app_default)
                },
                notificationTitle = uiState.lastNotificationTitle.ifBlank {
                    context.getString(R.string.home_preview_notification_title_default)
                },
                notificationText = uiState.lastNotificationText.ifBlank {
                    context.getString(R.string.home_preview_notification_text_default)
                },
                recentNotifications = listOf(
                    NotificationTimelineEntry(
                        appName = uiState.lastNotificationApp.ifBlank {
                            context.getString(R.string.home_preview_notification_app_default)
                        },
                        title = uiState.lastNotificationTitle.ifBlank {
                            context.getString(R.string.home_preview_notification_title_default)
                        },
                        text = uiState.lastNotificationText.ifBlank {
                            context.getString(R.string.home_preview_notification_text_default)
                        },
                        timestamp = System.currentTimeMillis()
                    )
                )
            )
        )
    }

    if (uiState.mediaEnabled) {
        // Blank media text fields fall back to resource strings, but mediaIsPlaying is copied
        // as-is from the state.
        pages += HomePreviewPage(
            key = "media",
            title = context.getString(R.string.home_preview_media_title),
            caption = context.getString(R.string.home_preview_media_caption),
            tone = SmartWindowBadgeTone.Positive,
            previewMode = CoverViewportPreviewMode.MEDIA,
            payload = basePayload(uiState).copy(
                mediaEnabled = true,
                mediaApp = uiState.lastMediaApp.ifBlank {
                    context.getString(R.string.home_preview_media_app_default)
                },
                mediaTitle = uiState.lastMediaTitle.ifBlank {
                    context.getString(R.string.preview_media_title)
                },
                mediaArtist = uiState.lastMediaArtist.ifBlank {
                    context.getString(R.string.preview_media_artist)
                },
                mediaIsPlaying = uiState.lastMediaIsPlaying
            )
        )
    }

    // This is reached only when activated and no feature flag is set; the waiting page keeps the
    // carousel non-empty.
    if (pages.isNotEmpty()) {
        return pages
    }

    return listOf(
        HomePreviewPage(
            key = "waiting",
            title = context.getString(R.string.home_preview_waiting_title),
            caption = context.getString(R.string.home_preview_waiting_caption),
            tone = SmartWindowBadgeTone.Neutral,
            previewMode = CoverViewportPreviewMode.WAITING,
            payload = basePayload(uiState)
        )
    )
}

/**
 * Every page starts from the stored payload; the call page supplies a default avatar.
 */
private fun basePayload(uiState: HomeUiState): CoverHostPayload {
    // Each page calls copy() on this value, which creates a new payload, so the per-page overrides
    // never change uiState.previewPayload itself.
    return uiState.previewPayload
}

/**
 * A configured size is used only when both its width and height are positive. A null config, or
 * one with a zero or negative dimension, falls back to the framework spec's design viewport. For
 * example, a config of 0x400 falls back because its width is 0.
 */
internal fun CoverHostPayload.resolveHomePreviewViewportSize(): HomePreviewViewportSize {
    val configuredViewport = coverWindowRemoteConfig
    val configuredWidth = configuredViewport?.widthDp ?: 0
    val configuredHeight = configuredViewport?.heightDp ?: 0
    if (configuredWidth > 0 && configuredHeight > 0) {
        return HomePreviewViewportSize(
            widthDp = configuredWidth,
            heightDp = configuredHeight
        )
    }

    // The configured viewport, which may be null, is still passed in, so the fallback spec can
    // depend on it.
    val fallbackSpec = resolveViewportFrameworkSpec(configuredViewport)
    return HomePreviewViewportSize(
        widthDp = fallbackSpec.designViewportWidthDp,
        heightDp = fallbackSpec.designViewportHeightDp
    )
}

/**
 * 首页"权限状况"卡片：
 * 1. 第一行为标题、说明与全部开启/待处理状态 Badge；
 * 2. 其下为状态说明文字；未全部开启时附带按钮，点击触发 onPermissionsClick。
 */
@Composable
fun HomePermissionSummary(
    uiState: HomeUiState,
    onPermissionsClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The container is surfaceVariant at 0.68 alpha, which sets this card apart from the
    // surface-coloured carousel and switch cards.
    SmartWindowPanel(
        modifier = modifier,
        containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.68f)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // With weight(1f) the text column takes the remaining width, so the badge keeps its
            // natural size at the end of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.home_permission_status_title),
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = stringResource(R.string.home_permission_status_subtitle),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            // The badge text, the badge tone and the description below all depend on the single
            // permissionAllGranted flag, so they always change together.
            StatusBadge(
                text = if (uiState.permissionAllGranted) {
                    stringResource(R.string.home_permission_all_enabled)
                } else {
                    stringResource(R.string.home_permission_action_needed)
                },
                tone = if (uiState.permissionAllGranted) {
                    SmartWindowBadgeTone.Positive
                } else {
                    SmartWindowBadgeTone.Warning
                }
            )
        }

        Text(
            text = if (uiState.permissionAllGranted) {
                stringResource(R.string.home_permission_all_enabled_desc)
            } else {
                stringResource(R.string.home_permission_manage_hint)
            },
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )

        // The manage button is shown only while some permission is missing; when all are granted
        // the card is read-only.
        if (!uiState.permissionAllGranted) {
            SmartOutlinedButton(onClick = onPermissionsClick) {
                Text(stringResource(R.string.home_permission_manage_action))
            }
        }
    }
}

/**
 * 首页"开关列表"卡片。把四个浮窗类型（待机 / 来电 / 通知 / 媒体）的开关纵向排列在一张卡片内，
 * 中间穿插 [SettingsDivider] 细分隔线。
 * - 每行用"标题 + Switch"的布局，统一 [Arrangement.spacedBy] 间距。
 */
@Composable
fun HomeWindowSwitches(
    uiState: HomeUiState,
    onStandbyLockedClick: () -> Unit,
    onIncomingCallLockedClick: () -> Unit,
    onNotificationLockedClick: () -> Unit,
    onMediaLockedClick: () -> Unit,
    onOverlayEnabledChange: (Boolean) -> Unit,
    onIncomingCallEnabledChange: (Boolean) -> Unit,
    onNotificationEnabledChange: (Boolean) -> Unit,
    onMediaEnabledChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // Every row here gets a non-null locked callback, so a row that is switched off for use stays
    // tappable and reports through its lock handler. The standby row's toggle is reported through
    // onOverlayEnabledChange.
    SmartWindowPanel(
        modifier = modifier,
        containerColor = MaterialTheme.colorScheme.surface
    ) {
        HomeWindowSwitchRow(
            title = stringResource(R.string.settings_switch_standby_title),
            checked = uiState.standbyEnabled,
            enabled = uiState.standbySwitchEnabled,
            onLockedClick = onStandbyLockedClick,
            onCheckedChange = onOverlayEnabledChange
        )
        SettingsDivider()
        HomeWindowSwitchRow(
            title = stringResource(R.string.settings_switch_call_title),
            checked = uiState.incomingCallEnabled,
            enabled = uiState.incomingCallSwitchEnabled,
            onLockedClick = onIncomingCallLockedClick,
            onCheckedChange = onIncomingCallEnabledChange
        )
        SettingsDivider()
        HomeWindowSwitchRow(
            title = stringResource(R.string.settings_switch_notification_title),
            checked = uiState.notificationEnabled,
            enabled = uiState.notificationSwitchEnabled,
            onLockedClick = onNotificationLockedClick,
            onCheckedChange = onNotificationEnabledChange
        )
        SettingsDivider()
        HomeWindowSwitchRow(
            title = stringResource(R.string.settings_switch_media_title),
            checked = uiState.mediaEnabled,
            enabled = uiState.mediaSwitchEnabled,
            onLockedClick = onMediaLockedClick,
            onCheckedChange = onMediaEnabledChange
        )
    }
}

/**
 * 未启用但提供了 [onLockedClick] 时，整行可点击、开关半透明，点击均改为触发 [onLockedClick]。
 */
@Composable
private fun HomeWindowSwitchRow(
    title: String,
    checked: Boolean,
    enabled: Boolean = true,
    onLockedClick: (() -> Unit)? = null,
    onCheckedChange: (Boolean) -> Unit
) {
    // The whole row becomes clickable only in the locked case (disabled with a callback). In every
    // other case the row itself has no click handler.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (!enabled && onLockedClick != null) {
                    Modifier.smartClickable(onClick = onLockedClick)
                } else {
                    Modifier
                }
            )
            .padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleMedium
        )
        // A locked row keeps its Switch enabled so that taps still reach the lambda below and can
        // be redirected. The Switch is actually disabled only when the row is disabled and has no
        // callback.
        val switchEnabled = enabled || onLockedClick != null
        Switch(
            checked = checked,
            onCheckedChange = { newChecked ->
                if (enabled) {
                    onCheckedChange(newChecked)
                } else {
                    onLockedClick?.invoke()
                }
            },
            modifier = if (!enabled && onLockedClick != null) {
                // The locked Switch is technically enabled, so it is dimmed by hand; without this
                // it would look like a normal working switch.
                Modifier.alpha(0.56f)
            } else {
                Modifier
            },
            enabled = switchEnabled,
            colors = SwitchDefaults.colors(
                checkedThumbColor = MaterialTheme.colorScheme.onPrimary,
                checkedTrackColor = MaterialTheme.colorScheme.primary,
                uncheckedThumbColor = MaterialTheme.colorScheme.surface,
                uncheckedTrackColor = MaterialTheme.colorScheme.surfaceVariant,
                uncheckedBorderColor = MaterialTheme.colorScheme.outlineVariant
            )
        )
    }
}
