/*
 * Draws the landscape cover-screen layouts for media playback, calls, notifications and standby
 * clocks, each from one CoverHostPayload and an AccentPalette. Each composable reads only its own
 * slice of the payload, fills blank text with fallback labels, branches on the stored style enums,
 * and hands the chosen pieces to shared building blocks such as MediaControlsFooter,
 * CallActionRow, NotificationEntryCard and the standby clock variants. The four functions share no
 * state with each other. The only remembered state is per composition: the media intro state, the
 * notification scroll position and the clock snapshots. The media and notification viewports can
 * exit early with a different layout, so anything added after those branches does not run in those
 * cases.
 */
package com.brateza.app.core.overlay

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brateza.app.core.data.CallAvatarDisplayMode
import com.brateza.app.core.data.CallLayoutStyle
import com.brateza.app.core.data.MediaLayoutStyle
import com.brateza.app.core.data.NotificationFontScale
import com.brateza.app.core.data.StandbyClockStyle
import com.brateza.app.core.data.StandbyDigitStyle
import com.brateza.app.core.data.StandbyDisplayMode
import com.brateza.app.core.media.MediaControlAction
import com.brateza.app.core.notification.NotificationTimelineEntry

import java.util.Locale

/**
 * Picks one of three media layouts in order: the rhythm viewport, then the full-screen album
 * viewport, then the default artwork-plus-text row. The first one that matches returns, so later
 * branches never see those layouts. User actions from any layout go through onMediaAction
 * unchanged. The footer intro state is created before any branch, so all three layouts share the
 * same progress and showIntro values.
 */
@Composable
fun LandscapeMediaViewport(
    payload: CoverHostPayload,
    accent: AccentPalette,
    onMediaAction: (MediaControlAction) -> Unit,
    playbackEntranceKey: Int,
) {
    // Blank titles get a fixed label. The artist falls back twice: first to the media app name,
    // then to a fixed label if that is blank too. For example, a blank artist with app "Player"
    // shows "Player".
    val title = payload.mediaTitle.ifBlank { "Now playing" }
    val artist = payload.mediaArtist.ifBlank { payload.mediaApp.ifBlank { "Media source" } }
    // Every check below tests this resolved layout, not payload.mediaStyle.layoutStyle directly,
    // because the resolver also sees the artwork flag.
    val layout = resolvedMediaLayout(payload.mediaStyle.layoutStyle, payload.mediaStyle.showArtwork)
    // The intro state is keyed on the viewport key, cover state, playing flag, package and the
    // (layout, showArtwork) pair. Changing any of these hands a new key set to
    // rememberMediaFooterIntroState.
    val footerIntroState = rememberMediaFooterIntroState(
        viewportShape = playbackEntranceKey,
        isCoverClosed = payload.isCoverClosed,
        isPlaying = payload.mediaIsPlaying,
        packageName = payload.mediaPackageName,
        playbackSessionKey = layout to payload.mediaStyle.showArtwork,
    )
    // COMPACT and CONTROLS both center the text and pass centered = true to the marquee. Only
    // COMPACT also hides the artwork card and enlarges the title.
    val compactLike = layout == MediaLayoutStyle.COMPACT || layout == MediaLayoutStyle.CONTROLS
    // Rhythm layouts always render with compact = true here. The intro progress drives emphasis,
    // and showIntro decides whether the text scrolls.
    if (layout.isRhythmLayout()) {
        RhythmMediaViewport(
            layoutStyle = layout,
            title = title,
            artist = artist,
            isPlaying = payload.mediaIsPlaying,
            appName = payload.mediaApp,
            packageName = payload.mediaPackageName,
            accent = accent,
            emphasis = footerIntroState.progress,
            shouldMarquee = footerIntroState.showIntro,
            onMediaAction = onMediaAction,
            compact = true,
        )
        return
    }
    // The full-screen album view needs both the ALBUM layout and artwork turned on. ALBUM without
    // artwork falls through to the row below, with no artwork card.
    if (layout == MediaLayoutStyle.ALBUM && payload.mediaStyle.showArtwork) {
        FullScreenAlbumMediaViewport(
            title = title,
            artist = artist,
            artworkCacheKey = payload.mediaArtworkCacheKey,
            isPlaying = payload.mediaIsPlaying,
            appName = payload.mediaApp,
            packageName = payload.mediaPackageName,
            accent = accent,
            controlsProgress = footerIntroState.progress,
            controlsVisible = footerIntroState.showIntro,
            onMediaAction = onMediaAction,
        )
        return
    }
    // The default layout places an optional artwork card on the left and a text-and-controls
    // column on the right, with 12dp between them.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 2.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The artwork card is shown when artwork is on and the layout is not COMPACT. Its weight
        // is set against the text column's weight of 1f, so at 0.82f the card takes about 45% of
        // the width left after spacing.
        if (payload.mediaStyle.showArtwork && layout != MediaLayoutStyle.COMPACT) {
            MediaArtworkCard(
                cacheKey = payload.mediaArtworkCacheKey,
                accent = accent,
                modifier = Modifier
                    .weight(if (layout == MediaLayoutStyle.ALBUM) 0.92f else 0.82f)
                    .fillMaxHeight(),
            )
        }
        // SpaceBetween pins the title block to the top and the controls footer to the bottom of
        // the full-height column.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .padding(vertical = 4.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = if (compactLike) Alignment.CenterHorizontally else Alignment.Start,
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = if (compactLike) Alignment.CenterHorizontally else Alignment.Start,
            ) {
                MediaMarqueeText(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.White.copy(alpha = footerIntroState.progress * 0.58f + 0.42f),
                    fontSize = if (layout == MediaLayoutStyle.COMPACT) 17.sp else 15.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 19.sp,
                    textAlign = if (compactLike) TextAlign.Center else TextAlign.Start,
                   centered = compactLike,
                )
                MediaMarqueeText(
                    text = artist,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFFE2EFEB).copy(alpha = footerIntroState.progress * 0.58f + 0.42f),
                    fontSize = 10.sp,
                    textAlign = if (compactLike) TextAlign.Center else TextAlign.Start,
                   centered = compactLike,
                )
            }
            // The footer gets the same progress that fades the text, plus showIntro to decide
            // whether a separate app badge appears.
            MediaControlsFooter(
                isPlaying = payload.mediaIsPlaying,
                appName = payload.mediaApp,
                packageName = payload.mediaPackageName,
                accent = accent,
                onMediaAction = onMediaAction,
                motionProgress = footerIntroState.progress,
                showSeparateAppBadge = footerIntroState.showIntro,
            )
        }
    }
}

/**
 * Shows the caller card on the left and the call action buttons on the right. The action row gets
 * the ringing flag and forwards taps to onCallAction.
 */
@Composable
fun LandscapeCallViewport(
    payload: CoverHostPayload,
    accent: AccentPalette,
    onCallAction: (CoverCallAction) -> Unit,
) {
    // Title falls back from contact name to number to a fixed label. For example, a blank name
    // with number "555" shows "555".
    val title = payload.callContactName.ifBlank { payload.callNumber.ifBlank { "Unknown number" } }
    // The subtitle is the number only when a contact name is present and the number is not blank.
    // Otherwise it is null, so a number already used as the title is not repeated.
    val subtitle = payload.callNumber.takeIf { payload.callContactName.isNotBlank() && it.isNotBlank() }
    // Ringing is an exact, case-sensitive string match on "RINGING". Any other state, including
    // lowercase, counts as not incoming.
    val incoming = payload.callState == "RINGING"
    // An inline avatar needs three things: avatars enabled, AVATAR display mode, and a non-blank
    // URI. In BACKGROUND mode this flag is always false.
    val hasContactAvatar =
        payload.callStyle.contactAvatarEnabled &&
            payload.callStyle.contactAvatarDisplayMode == CallAvatarDisplayMode.AVATAR &&
            payload.callContactAvatarUri.isNotBlank()
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Surface(
            modifier = Modifier.weight(
                when (payload.callStyle.layoutStyle) {
                    CallLayoutStyle.POSTER -> 1.02f
                    else -> 1.18f
                },
            ),
            shape = RoundedCornerShape(20.dp),
            color = accent.container.copy(
                alpha = if (payload.callStyle.contactAvatarEnabled &&
                    payload.callStyle.contactAvatarDisplayMode == CallAvatarDisplayMode.BACKGROUND
                ) {
                    0.68f
                } else {
                    0.92f
                },
            ),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // POSTER always draws the poster avatar. Other layouts draw a 44dp contact avatar
                // only when hasContactAvatar is true, and otherwise show no image.
                when (payload.callStyle.layoutStyle) {
                    CallLayoutStyle.POSTER -> {
                        // The flag and its inverse are both passed, so exactly one of the two
                        // boolean arguments is true.
                        CallPosterAvatar(
                            hasContactAvatar,
                            !hasContactAvatar,
                            payload.callContactAvatarUri,
                            accent,
                        )
                    }
                    else -> {
                        if (hasContactAvatar) {
                            CallContactAvatar(
                                payload.callContactAvatarUri,
                                44.dp,
                                Color.White.copy(alpha = 0.12f),
                            )
                        }
                    }
                }
                // The Box with weight(1f) lets the title block take all width left over after the
                // avatar.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    CallTitleBlock(
                        title,
                        subtitle,
                        false,
                    )
                }
            }
        }
        // The action column fills the full height so the buttons are centered vertically within
        // the row.
        Box(
            modifier = Modifier
                .weight(0.82f)
                .fillMaxHeight(),
            contentAlignment = Alignment.Center,
        ) {
            CallActionRow(
                accent = accent,
                isRinging = incoming,
                onAction = onCallAction,
            )
        }
    }
}
/**
 * Lists up to three recent notifications under a header card, in a column that scrolls vertically.
 * When there is nothing to show, it draws a centered placeholder and returns.
 */
@Composable
fun LandscapeNotificationViewport(
    payload: CoverHostPayload,
    accent: AccentPalette,
) {
    val scroll = rememberScrollState()
    // The when expression covers every NotificationFontScale value, so adding a new value stops
    // compilation until a scale is assigned here.
    val textScale = when (payload.notificationStyle.fontScale) {
        NotificationFontScale.SMALL -> 0.90f
        NotificationFontScale.NORMAL -> 1.00f
        NotificationFontScale.LARGE -> 1.12f
    }
    // appName is never blank after ifBlank, so it can always act as the title fallback and the
    // badge letter.
    val appName = payload.notificationApp.ifBlank { "消息" }
    val title = payload.notificationTitle.ifBlank { appName }
    val text = payload.notificationText.orEmpty()
    // The recent list is used whenever it is non-empty. If it is empty but the payload still has
    // notification content, a single entry is built from the current app, title and text, with 0L
    // as its last argument. Otherwise the list is empty.
    val items = payload.recentNotifications.ifEmpty {
        if (payload.hasNotificationContent()) {
            listOf(NotificationTimelineEntry(appName, title, text, 0L))
        } else {
            emptyList()
        }
    }
    // An empty list shows a centered placeholder label and skips the scrolling column entirely.
    if (items.isEmpty()) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("暂无消息", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        return
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scroll),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = Color.White.copy(alpha = 0.08f),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 9.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .background(accent.glow.copy(alpha = 0.28f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = appName.take(1).uppercase(Locale.getDefault()),
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    Text(
                        text = appName,
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The count covers every item, but only three cards are drawn below. With 7
                    // entries, the header reads "Latest 7 items" and three cards appear.
                    Text(
                        text = "Latest ${items.size} items",
                        color = Color(0xFFE2EFEB).copy(alpha = 0.74f),
                        fontSize = 9.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
        // The first card is highlighted with the accent container and uses the user's font scale.
        // Later cards use a faint white fill and a fixed 0.92 scale whatever the setting.
        items.take(3).forEachIndexed { index, entry ->
            Surface(
                shape = RoundedCornerShape(18.dp),
                color = if (index == 0) accent.container.copy(alpha = 0.88f) else Color.White.copy(alpha = 0.06f),
            ) {
                NotificationEntryCard(
                    entry = entry,
                    accent = accent,
                    fontScale = if (index == 0) textScale else 0.92f,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                )
            }
        }
    }
}

/**
 * Shows the standby screen in digital or analog mode. A clock area on the left is weighted against
 * an info column on the right that holds the battery badge and the date. showSeconds is passed to
 * the analog dial as animateDial and has no effect in digital mode.
 */
@Composable
fun LandscapeStandbyViewport(
    payload: CoverHostPayload,
    accent: AccentPalette,
    showSeconds: Boolean = false,
) {
    // Both snapshots are created on every composition. Only the CITY_DUAL style uses the roaming
    // one, and the home snapshot drives every other clock and the date block.
    val snapshot = rememberClockSnapshot(payload.standbyStyle.clockFormat)
    val roamingSnapshot = rememberClockSnapshotForZone(payload.standbyStyle.clockFormat, payload.standbyStyle.roamingTimeZoneId)
    // The palette comes from the accent and the custom-accent flag. S_VIEW, TOP_HORIZONTAL and
    // CITY_DUAL receive it, while the other styles take explicit colors or none.
    val effectivePalette = standbyStylePalette(accent, payload.standbyStyle.customAccentEnabled)
    // The digit style maps to a platform font family. Only the MINIMAL clock receives it here.
    val dateUpperInfoFontFamily = when (payload.standbyStyle.digitStyle) {
        StandbyDigitStyle.STANDARD -> FontFamily.SansSerif
        StandbyDigitStyle.MONO -> FontFamily.Monospace
        StandbyDigitStyle.SOFT -> FontFamily.Serif
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            when (payload.standbyStyle.displayMode) {
                // In digital mode the clock and info column split the width 1.12 : 0.78, so the
                // clock gets about 59%.
                StandbyDisplayMode.DIGITAL -> {
                    Box(
                        modifier = Modifier
                            .weight(1.12f)
                            .fillMaxHeight(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Each clock style reads a different slice of the payload. ACTIVE and
                        // COLOR_DUO turn their stored color values into Color directly, and
                        // MINIMAL needs only the snapshot and font.
                        when (payload.standbyStyle.clockStyle) {
                            StandbyClockStyle.MINIMAL -> {
                                BoxWithConstraints(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    MinimalStandbyClock(
                                        snapshot = snapshot,
                                        fontFamily = dateUpperInfoFontFamily,
                                    )
                                }
                            }
                            StandbyClockStyle.S_VIEW -> {
                                CenterPanelStandbyClock(
                                    snapshot = snapshot,
                                    batteryLevel = payload.batteryLevel,
                                    isCharging = payload.isCharging,
                                    palette = effectivePalette,
                                )
                            }
                            StandbyClockStyle.TOP_HORIZONTAL -> {
                                TopBandStandbyClock(
                                    snapshot = snapshot,
                                    batteryLevel = payload.batteryLevel,
                                    isCharging = payload.isCharging,
                                    palette = effectivePalette,
                                )
                            }
                            StandbyClockStyle.DIGITAL_ACTIVE -> {
                                BubbleActiveStandbyClock(
                                    snapshot = snapshot,
                                    batteryLevel = payload.batteryLevel,
                                    isCharging = payload.isCharging,
                                    minuteColor = Color(payload.standbyStyle.activeDigitMinuteColor),
                                    textScale = payload.standbyStyle.activeDigitTextScale,
                                )
                            }
                            StandbyClockStyle.COLOR_DUO -> {
                                DuoAccentStandbyClock(
                                    clock = snapshot,
                                    batteryLevel = payload.batteryLevel,
                                    isCharging = payload.isCharging,
                                    upperRingColor = Color(payload.standbyStyle.colorDuoUpperRingColor),
                                    lowerRingColor = Color(payload.standbyStyle.colorDuoLowerRingColor),
                                )
                            }
                            StandbyClockStyle.CITY_DUAL -> {
                                // The dual clock gets the roaming zone ID along with its snapshot,
                                // so both sides come from the same zone setting.
                                DualZoneStandbyClock(
                                    homeClock = snapshot,
                                    secondaryClock = roamingSnapshot,
                                    secondaryTimeZoneId = payload.standbyStyle.roamingTimeZoneId,
                                    batteryLevel = payload.batteryLevel,
                                    isCharging = payload.isCharging,
                                    palette = effectivePalette,
                                )
                            }
                        }
                    }
                    // The info column puts the battery badge at the top and a 10dp gap below it.
                    // The date block then takes the rest of the height through weight(1f) and is
                    // centered.
                    Column(
                        modifier = Modifier
                            .weight(0.78f)
                            .fillMaxHeight()
                            .padding(top = 8.dp, bottom = 4.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.TopCenter,
                        ) {
                            BatteryBadge(
                                batteryLevel = payload.batteryLevel,
                                isCharging = payload.isCharging,
                            )
                        }
                        Spacer(modifier = Modifier.height(10.dp))
                        Box(
                            modifier = Modifier.weight(1f),
                            contentAlignment = Alignment.Center,
                        ) {
                            // In digital mode the date uses a fixed pale tint rather than the
                            // palette. The date line is drawn at 0.74 alpha.
                            StandbyDateTextBlock(
                                snapshot = snapshot,
                                accent = Color(0xFFE4F0EC),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center,
                                letterSpacing = 8.sp,
                                dateColor = Color(0xFFE4F0EC).copy(alpha = 0.74f),
                            )
                        }
                    }
                }
                // Analog mode gives the dial slightly less width, 1.02 : 0.88, or about 54%. The
                // info column has the same structure as in digital mode.
                StandbyDisplayMode.ANALOG -> {
                    Box(
                        modifier = Modifier
                            .weight(1.02f)
                            .fillMaxHeight(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Every dial image setting is passed through unchanged, and the mechanical
                        // dial style is converted to its spec here.
                        StyledAnalogClockViewport(
                            snapshot = snapshot,
                            analogStyle = payload.standbyStyle.analogStyle,
                            imageUri = payload.standbyStyle.analogDialImageUri,
                            imageFitMode = payload.standbyStyle.analogDialImageFitMode,
                            imageScale = payload.standbyStyle.analogDialImageScale,
                            imageOffsetX = payload.standbyStyle.analogDialImageOffsetX,
                            imageOffsetY = payload.standbyStyle.analogDialImageOffsetY,
                            imageDimAlpha = payload.standbyStyle.analogDialImageDimAlpha,
                            batteryLevel = payload.batteryLevel,
                            isCharging = payload.isCharging,
                            mechanicalDialSpec = payload.standbyStyle.mechanicalDialStyle.toMechanicalDialSpec(),
                            animateDial = showSeconds,
                        )
                    }
                    Column(
                        modifier = Modifier
                            .weight(0.88f)
                            .fillMaxHeight()
                            .padding(top = 8.dp, bottom = 4.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.TopCenter,
                        ) {
                            BatteryBadge(
                                batteryLevel = payload.batteryLevel,
                                isCharging = payload.isCharging,
                            )
                        }
                        Spacer(modifier = Modifier.height(10.dp))
                        Box(
                            modifier = Modifier.weight(1f),
                            contentAlignment = Alignment.Center,
                        ) {
                            // In analog mode the date block uses plain white at 0.92 alpha and the
                            // date line at 0.72, instead of the digital tint.
                            StandbyDateTextBlock(
                                snapshot = snapshot,
                                accent = Color.White.copy(alpha = 0.92f),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center,
                                letterSpacing = 8.sp,
                                dateColor = Color.White.copy(alpha = 0.72f),
                            )
                        }
                    }
                }
            }
        }
    }
}
