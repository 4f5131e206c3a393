/*
 * Renders the cover overlay's notification and media panels in Compose from a CoverHostPayload and
 * an AccentPalette. NotificationViewport picks a list of timeline entries, building one from the
 * payload's single notification fields if needed, and lays them out in one of three styles. Each
 * entry is drawn by NotificationEntryCard. MediaViewport resolves a media layout and gets a footer
 * intro state whose progress drives offsets and text alpha, then chooses a rhythm viewport, a
 * full-screen album viewport, or a text column above a controls footer. Artwork is looked up in
 * MediaArtworkCache by key, with a bundled drawable as fallback, and control taps only reach the
 * caller through onMediaAction.
 */
package com.brateza.app.core.overlay

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import com.brateza.app.R
import com.brateza.app.core.data.MediaLayoutStyle
import com.brateza.app.core.data.NotificationFontScale
import com.brateza.app.core.data.NotificationLayoutStyle
import com.brateza.app.core.media.MediaArtworkCache
import com.brateza.app.core.media.MediaControlAction
import com.brateza.app.core.notification.NotificationTimelineEntry
import com.brateza.app.core.ui.smartClickable
import java.util.Locale

/**
 * Fills the available space with notifications. An empty entry list gets a centered placeholder
 * and an early return. Otherwise all three layouts share one remembered scroll state, so a long
 * list scrolls vertically instead of being cut off.
 */
@Composable
internal fun NotificationViewport(
    payload: CoverHostPayload,
    accent: AccentPalette
) {
    val scrollState = rememberScrollState()
    // The multiplier is applied to every text size in NotificationEntryCard. For example, LARGE
    // turns the 10sp body into 11.5sp and the 16sp title into 18.4sp, while SMALL turns the body
    // into 9sp.
    val fontScale = when (payload.notificationStyle.fontScale) {
        NotificationFontScale.SMALL -> 0.9f
        NotificationFontScale.NORMAL -> 1f
        NotificationFontScale.LARGE -> 1.15f
    }
    // A blank app name falls back to a fixed label, and a blank title falls back to that app
    // label, so the synthesized entry below always has a non-blank title. A null text becomes an
    // empty string.
    val appLabel = payload.notificationApp.ifBlank { "消息" }
    val titleLabel = payload.notificationTitle.ifBlank { appLabel }
    val textLabel = payload.notificationText.orEmpty()
    // The stored recent list wins whenever it is non-empty. Only when it is empty does the
    // payload's current notification become a one-entry list with 0L as its last argument, and
    // only if hasNotificationContent() reports content; otherwise the list stays empty.
    val recentEntries = payload.recentNotifications.ifEmpty {
        if (payload.hasNotificationContent()) {
            listOf(
                NotificationTimelineEntry(
                    appLabel,
                    titleLabel,
                    textLabel,
                    0L
                )
            )
        } else {
            emptyList()
        }
    }

    // With nothing to show, a bold heading and a small centered hint are drawn instead of any
    // entry layout.
    if (recentEntries.isEmpty()) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                "暂无消息",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                "New messages will appear here after the cover is closed again.",
                color = Color(0xFFB7CBC3),
                fontSize = 10.sp,
                textAlign = TextAlign.Center,
                lineHeight = 13.sp
            )
        }
        // Returning here keeps the layout switch below from running on an empty list.
        return
    }

    // This switch is exhaustive over NotificationLayoutStyle, so a new style must add a branch
    // here.
    when (payload.notificationStyle.layoutStyle) {
        // In STACKED, each entry sits on its own rounded Surface tinted with the accent container
        // at 86% alpha, with 8dp between cards. The card content gets 10dp horizontal and 9dp
        // vertical padding.
        NotificationLayoutStyle.STACKED -> {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                recentEntries.forEach { entry ->
                    Surface(
                        shape = RoundedCornerShape(16.dp),
                        color = accent.container.copy(alpha = 0.86f)
                    ) {
                        NotificationEntryCard(
                            entry = entry,
                            accent = accent,
                            fontScale = fontScale,
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 9.dp)
                        )
                    }
                }
            }
        }
        // In COMPACT, the cards have no background and use the compact card variant. The gaps
        // between them come from the explicit spacers below.
        NotificationLayoutStyle.COMPACT -> {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                recentEntries.forEachIndexed { index, entry ->
                    NotificationEntryCard(
                        entry = entry,
                        accent = accent,
                        fontScale = fontScale,
                        compact = true
                    )
                    // A spacer goes only between entries, never after the last one. With three
                    // entries, indices 0 and 1 get a spacer and index 2 does not.
                    if (index != recentEntries.lastIndex) {
                        Spacer(Modifier.height(8.dp))
                    }
                }
            }
        }
        // In HEADLINE, the cards use the headline variant and are separated by thin dividers. The
        // 10dp spacedBy also applies around each divider, so neighbouring cards sit 21dp apart.
        NotificationLayoutStyle.HEADLINE -> {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                recentEntries.forEachIndexed { index, entry ->
                    NotificationEntryCard(
                        entry = entry,
                        accent = accent,
                        fontScale = fontScale,
                        headline = true
                    )
                    // The divider is a full-width 1dp line of white at 12% alpha. It is drawn only
                    // between entries.
                    if (index != recentEntries.lastIndex) {
                        Spacer(
                            Modifier
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(Color.White.copy(alpha = 0.12f))
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one entry as an app-name line, a bold title, and an optional body. The compact flag
 * tightens the gaps and line limits. The headline flag uppercases the app name, shrinks it, and
 * enlarges the title.
 */
@Composable
internal fun NotificationEntryCard(
    entry: NotificationTimelineEntry,
    accent: AccentPalette,
    fontScale: Float,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    headline: Boolean = false
) {
    // The title falls back in order: entry title, then app name, then the literal "Notification".
    val title = entry.title.ifBlank { entry.appName.ifBlank { "Notification" } }
    // The body falls back to the raw title, so when the text is blank the body repeats the title.
    // If the text and the title are both blank, the body is blank and is not drawn.
    val body = entry.text.ifBlank { entry.title }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(if (compact) 4.dp else 6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The app name has no fallback and is shown as given. In headline mode it is uppercased
        // with the default locale. Its size is 9 or 10 times the scale, so a SMALL headline gets
        // 8.1sp.
        Text(
            if (headline) entry.appName.uppercase(Locale.getDefault()) else entry.appName,
            color = accent.content,
            fontSize = (if (headline) 9 else 10) * fontScale.sp,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The title uses 18sp on a 21sp line height in headline mode and 16sp on 19sp otherwise,
        // both scaled. Compact cards cap it at 2 lines and others at 3, with an ellipsis on
        // overflow.
        Text(
            text = title,
            color = Color.White,
            fontSize = (if (headline) 18 else 16) * fontScale.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = (if (headline) 21 else 19) * fontScale.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (compact) 2 else 3
        )
        // The body appears only when non-blank. It is capped at 4 lines for compact cards and 5
        // otherwise.
        if (body.isNotBlank()) {
            Text(
                text = body,
                color = Color(0xFFE1EFEB),
                fontSize = 10 * fontScale.sp,
                lineHeight = 14 * fontScale.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (compact) 4 else 5
            )
        }
    }
}

/**
 * Builds the media panel. It derives display strings, the resolved layout, and the footer intro
 * state, then branches to one of three renderers.
 */
@Composable
internal fun MediaViewport(
    payload: CoverHostPayload,
    accent: AccentPalette,
    onMediaAction: (MediaControlAction) -> Unit,
    introKey: Int,
) {
    // A blank title becomes "Now playing". A blank artist falls back to the media app name, then
    // to "Media source".
    val title = payload.mediaTitle.ifBlank { "Now playing" }
    val artist = payload.mediaArtist.ifBlank { payload.mediaApp.ifBlank { "Media source" } }
    // The resolved layout, not the raw setting, decides the branch below. The showArtwork flag is
    // passed in as an input as well.
    val layoutStyle = resolvedMediaLayout(payload.mediaStyle.layoutStyle, payload.mediaStyle.showArtwork)
    // The key is a pair of layout and artwork flag, so changing either one yields a different key.
    // The returned progress drives the offsets and alpha below. The showIntro value is handed on
    // as the controls or app-badge visibility flag.
    val footerIntro = rememberMediaFooterIntroState(
        viewportShape = introKey,
        isCoverClosed = payload.isCoverClosed,
        isPlaying = payload.mediaIsPlaying,
        packageName = payload.mediaPackageName,
        playbackSessionKey = layoutStyle to payload.mediaStyle.showArtwork
    )
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The branches are checked in order: rhythm layouts first, then ALBUM with artwork enabled
        // as a full-screen image, then the text-and-footer column for everything else.
        if (layoutStyle.isRhythmLayout()) {
            // Arguments are positional here, so their order must match RhythmMediaViewport's
            // parameter list. The trailing false is the last positional argument.
            RhythmMediaViewport(
                layoutStyle,
                title,
                artist,
                payload.mediaIsPlaying,
                payload.mediaApp,
                payload.mediaPackageName,
                accent,
                footerIntro.progress,
                footerIntro.showIntro,
                onMediaAction,
                false
            )
        } else if (layoutStyle == MediaLayoutStyle.ALBUM && payload.mediaStyle.showArtwork) {
            // The full-screen album is used only when the layout is ALBUM and artwork display is
            // on.
            FullScreenAlbumMediaViewport(
                title = title,
                artist = artist,
                artworkCacheKey = payload.mediaArtworkCacheKey,
                isPlaying = payload.mediaIsPlaying,
                appName = payload.mediaApp,
                packageName = payload.mediaPackageName,
                accent = accent,
                controlsProgress = footerIntro.progress,
                controlsVisible = footerIntro.showIntro,
                onMediaAction = onMediaAction
            )
        } else {
            // The whole column slides up as the intro runs. The offset interpolates from 18dp at
            // progress 0 to 0dp at progress 1, so progress 0.5 gives 9dp.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .offset(y = lerp(18.dp, 0.dp, footerIntro.progress)),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                // Text alpha rises linearly from 0.42 at progress 0 to 1.0 at progress 1. For
                // example, progress 0.5 gives 0.71.
                val textAlpha = (0.42f + footerIntro.progress * 0.58f)
                // A -5dp offset lifts the text block slightly, independent of the intro slide
                // applied to the outer column.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset(y = (-5).dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // Rhythm values draw nothing here. They are listed only so this switch stays
                    // exhaustive over MediaLayoutStyle.
                    when (layoutStyle) {
                        // In CONTROLS, optional 52dp artwork with a 6dp gap sits above a centered
                        // title and artist. Both texts use the centered marquee path.
                        MediaLayoutStyle.CONTROLS -> {
                            if (payload.mediaStyle.showArtwork) {
                                MediaArtworkCard(
                                    cacheKey = payload.mediaArtworkCacheKey,
                                    accent = accent,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(52.dp)
                                )
                                Spacer(Modifier.height(6.dp))
                            }
                            MediaMarqueeText(
                                text = title,
                                modifier = Modifier.fillMaxWidth(),
                                color = Color.White.copy(alpha = textAlpha),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                lineHeight = 19.sp,
                                centered = true
                            )
                            MediaMarqueeText(
                                text = artist,
                                modifier = Modifier.fillMaxWidth(),
                                color = Color(0xFFE0EEEA).copy(alpha = textAlpha),
                                fontSize = 11.sp,
                                textAlign = TextAlign.Center,
                                centered = true
                            )
                        }
                        // In ALBUM, optional 64dp artwork with an 8dp gap is followed by a title
                        // and a smaller 10sp artist. Both use the non-centered marquee path, so
                        // the marquee runs on the full-width text itself.
                        MediaLayoutStyle.ALBUM -> {
                            if (payload.mediaStyle.showArtwork) {
                                MediaArtworkCard(
                                    cacheKey = payload.mediaArtworkCacheKey,
                                    accent = accent,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(64.dp)
                                )
                                Spacer(Modifier.height(8.dp))
                            }
                            MediaMarqueeText(
                                text = title,
                                modifier = Modifier.fillMaxWidth(),
                                color = Color.White.copy(alpha = textAlpha),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                            MediaMarqueeText(
                                text = artist,
                                modifier = Modifier.fillMaxWidth(),
                                color = Color(0xFFDBEBE5).copy(alpha = textAlpha),
                                fontSize = 10.sp
                            )
                        }
                        // In COMPACT, no artwork is drawn. The title is enlarged to 18sp on a 21sp
                        // line height, and both lines are centered.
                        MediaLayoutStyle.COMPACT -> {
                            MediaMarqueeText(
                                text = title,
                                modifier = Modifier.fillMaxWidth(),
                                color = Color.White.copy(alpha = textAlpha),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                lineHeight = 21.sp,
                                centered = true
                            )
                            MediaMarqueeText(
                                text = artist,
                                modifier = Modifier.fillMaxWidth(),
                                color = Color(0xFFE4F1EC).copy(alpha = textAlpha),
                                fontSize = 11.sp,
                                textAlign = TextAlign.Center,
                                centered = true
                            )
                        }
                        MediaLayoutStyle.RHYTHM_GRID,
                        MediaLayoutStyle.RHYTHM_GRID_FULLSCREEN,
                        MediaLayoutStyle.RHYTHM_WAVE,
                        MediaLayoutStyle.RHYTHM_WAVE_FULLSCREEN,
                        MediaLayoutStyle.RHYTHM_PULSE,
                        MediaLayoutStyle.RHYTHM_PULSE_FULLSCREEN,
                        MediaLayoutStyle.RHYTHM_SPECTRUM,
                        MediaLayoutStyle.RHYTHM_SPECTRUM_FULLSCREEN -> Unit
                    }
                }
                // Because the outer column uses SpaceBetween, the footer is pushed to the bottom
                // below the text block. It receives the same progress as the text.
                MediaControlsFooter(
                    isPlaying = payload.mediaIsPlaying,
                    appName = payload.mediaApp,
                    packageName = payload.mediaPackageName,
                    accent = accent,
                    onMediaAction = onMediaAction,
                    motionProgress = footerIntro.progress,
                    showSeparateAppBadge = footerIntro.showIntro,
                )
            }
        }
    }
}

/**
 * Stacks full-bleed artwork, a flat 18% black scrim, and a vertical gradient that is darkest at
 * the bottom, where the footer sits. Title and artist are placed at the top center and the
 * controls footer at the bottom. Later children draw over earlier ones, so this order sets the
 * layering.
 */
@Composable
internal fun FullScreenAlbumMediaViewport(
    title: String,
    artist: String,
    artworkCacheKey: String,
    isPlaying: Boolean,
    appName: String,
    packageName: String,
    accent: AccentPalette,
    controlsProgress: Float,
    controlsVisible: Boolean,
    onMediaAction: (MediaControlAction) -> Unit
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        MediaArtworkBackground(
            cacheKey = artworkCacheKey,
            modifier = Modifier.fillMaxSize()
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.18f))
        )
        // The gradient runs from 14% black at the top to 76% at the bottom, with a slight dip to
        // 8% near the upper part.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.Black.copy(alpha = 0.14f),
                            Color.Black.copy(alpha = 0.08f),
                            Color.Black.copy(alpha = 0.28f),
                            Color.Black.copy(alpha = 0.76f)
                        )
                    )
                )
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 10.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // This uses the same alpha ramp as MediaViewport's column, from 0.42 at progress 0 to
            // 1.0 at progress 1.
            val textAlpha = 0.42f + controlsProgress * 0.58f
            Column(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                MediaMarqueeText(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.White.copy(alpha = textAlpha),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 19.sp
                )
                MediaMarqueeText(
                    text = artist,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFFE6F1ED).copy(alpha = textAlpha),
                    fontSize = 10.sp
                )
            }
            // The footer is pinned to the bottom center, 10dp above the padded edge, and spans the
            // full width.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(bottom = 10.dp),
                contentAlignment = Alignment.TopStart
            ) {
                MediaControlsFooter(
                    isPlaying = isPlaying,
                    appName = appName,
                    packageName = packageName,
                    accent = accent,
                    modifier = Modifier.fillMaxWidth(),
                    onMediaAction = onMediaAction,
                    motionProgress = controlsProgress,
                    showSeparateAppBadge = controlsVisible,
                )
            }
        }
    }
}

/**
 * Draws the cached artwork, cropped to fill, or the bundled preview drawable when no bitmap is
 * found.
 */
@Composable
internal fun MediaArtworkBackground(
    cacheKey: String,
    modifier: Modifier = Modifier
) {
    // The lookup is keyed on cacheKey, so it runs once per key and is not repeated while the key
    // stays the same. A blank key skips the cache and yields null.
    val artworkBitmap = remember(cacheKey) {
        cacheKey.takeIf(String::isNotBlank)?.let(MediaArtworkCache::get)
    }
    // The Android bitmap is wrapped for Compose on each recomposition. A null lookup leads to the
    // fallback image.
    val bitmap = artworkBitmap?.asImageBitmap()
    val fallbackPainter = painterResource(id = R.drawable.media_artwork_preview)
    if (bitmap != null) {
        Image(
            bitmap = bitmap,
            contentDescription = null,
            modifier = modifier,
            contentScale = ContentScale.Crop
        )
    } else {
        Image(
            painter = fallbackPainter,
            contentDescription = null,
            modifier = modifier,
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Draws artwork in a rounded, clipped box whose background is a gradient from the accent container
 * to the accent glow at 24% alpha. Real artwork gets a darkening scrim; the fallback drawable does
 * not. The cornerRadius and scrimStrength parameters tune the clip and the scrim's bottom
 * darkness.
 */
@Composable
internal fun MediaArtworkCard(
    cacheKey: String,
    accent: AccentPalette,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 20.dp,
    scrimStrength: Float = 0.38f
) {
    // Like MediaArtworkBackground, this looks up the cache only once per non-blank key.
    val artworkBitmap = remember(cacheKey) {
        cacheKey.takeIf(String::isNotBlank)?.let(MediaArtworkCache::get)
    }
    val bitmap = artworkBitmap?.asImageBitmap()
    val fallbackPainter = painterResource(id = R.drawable.media_artwork_preview)
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadius))
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        accent.container,
                        accent.glow.copy(alpha = 0.24f)
                    )
                )
            ),
        contentAlignment = Alignment.TopStart
    ) {
        if (bitmap != null) {
            Image(
                bitmap = bitmap,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // The scrim darkens from 5% at the top, through 18%, to scrimStrength at the bottom,
            // which defaults to 0.38.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.Black.copy(alpha = 0.05f),
                                Color.Black.copy(alpha = 0.18f),
                                Color.Black.copy(alpha = scrimStrength)
                            )
                        )
                    )
            )
        } else {
            Image(
                painter = fallbackPainter,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Lays out previous, play/pause, and next buttons in three equal-weight slots, each reporting one
 * MediaControlAction through onMediaAction. The app name is shown below in small text.
 */
@Composable
internal fun MediaControls(
    isPlaying: Boolean,
    appName: String,
    packageName: String,
    accent: AccentPalette,
    onMediaAction: (MediaControlAction) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(0.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                MediaControlButton(
                    vector = Icons.Rounded.SkipPrevious,
                    palette = accent,
                    iconSize = 28.dp
                ) {
                    onMediaAction(MediaControlAction.PREVIOUS)
                }
            }
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                // The icon shows pause while playing and play otherwise. The pause glyph is 30dp
                // and the play glyph 34dp. Either way, the tap sends TOGGLE_PLAYBACK and leaves
                // the choice to the handler.
                MediaControlButton(
                    vector = if (isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                    palette = accent,
                    emphasized = true,
                    iconSize = if (isPlaying) 30.dp else 34.dp
                ) {
                    onMediaAction(MediaControlAction.TOGGLE_PLAYBACK)
                }
            }
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                MediaControlButton(
                    vector = Icons.Rounded.SkipNext,
                    palette = accent,
                    iconSize = 28.dp
                ) {
                    onMediaAction(MediaControlAction.NEXT)
                }
            }
        }
        // A blank app name falls back to a fixed escaped string. The label uses the non-centered
        // marquee path.
        MediaMarqueeText(
            text = appName.ifBlank { "\u6fef\u638d\u7d8b\u6434\u65c2\u6564" },
            modifier = Modifier.fillMaxWidth(),
            color = Color.White.copy(alpha = 0.68f),
            fontSize = 8.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 8.sp,
            centered = false
        )
    }
}

/**
 * Renders single-line, clipped text that scrolls with basicMarquee when marquee is on, which
 * Compose animates only if the text overflows its width.
 */
@Composable
internal fun MediaMarqueeText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color,
    fontSize: TextUnit,
    fontWeight: FontWeight? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign = TextAlign.Center,
    marquee: Boolean = true,
    centered: Boolean = false
) {
    if (centered) {
        // The caller's modifier sizes the box; the marquee runs on the text inside it.
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                modifier = if (marquee) Modifier.basicMarquee() else Modifier,
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                lineHeight = lineHeight,
                textAlign = textAlign,
                overflow = TextOverflow.Clip,
                maxLines = 1
            )
        }
    } else {
        // In the non-centered path, the marquee is chained after the caller's modifier. The
        // caller's sizing and the scrolling therefore apply to the same Text.
        Text(
            text = text,
            modifier = if (marquee) modifier.basicMarquee() else modifier,
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            lineHeight = lineHeight,
            textAlign = textAlign,
            overflow = TextOverflow.Clip,
            maxLines = 1
        )
    }
}

/**
 * A circular tap target, 48dp when emphasized and 42dp otherwise, that calls onClick through
 * smartClickable. While pressed, it shows the accent container color at 18% alpha. The icon is
 * tinted white at 98% alpha when emphasized and 94% otherwise.
 */
@Composable
private fun MediaControlButton(
    vector: androidx.compose.ui.graphics.vector.ImageVector,
    palette: AccentPalette,
    emphasized: Boolean = false,
    iconSize: Dp = 28.dp,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .size(if (emphasized) 48.dp else 42.dp)
            .smartClickable(shape = CircleShape, pressedColor = palette.container.copy(alpha = 0.18f), onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = vector,
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = Color.White.copy(alpha = if (emphasized) 0.98f else 0.94f)
        )
    }
}
