/*
 * Renders the media controls for a cover viewport: a row of previous, play/pause and next buttons
 * above a small badge holding the media app's icon and scrolling name.
 * rememberMediaFooterIntroState runs a one-shot intro animation, and its progress is meant to feed
 * MediaControlsFooter's motionProgress, where the badge icon shrinks from 4.25× and drops 92 dp
 * into place while a glow dims. MediaAppIcon looks up the app's icon through PackageManager,
 * preferring the launcher activity icon, then the application icon, and draws a play glyph when
 * neither loads. Button taps reach the caller as MediaControlAction values.
 */
package com.brateza.app.core.overlay

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.brateza.app.core.media.MediaControlAction
import com.brateza.app.core.ui.smartClickable
import kotlinx.coroutines.delay

private const val TAG = "MediaFooter"
internal val MEDIA_FOOTER_APP_ICON_SIZE = 13.dp
internal val MEDIA_FOOTER_APP_GAP = 3.dp
internal val MEDIA_FOOTER_APP_LABEL_MAX_WIDTH = 62.dp

/**
 * Returns a fresh snapshot on each composition; reading footerIntro.value here makes the caller
 * recompose on every animation frame while the intro runs.
 */
@Composable
internal fun rememberMediaFooterIntroState(
    viewportShape: Int,
    isCoverClosed: Boolean,
    isPlaying: Boolean,
    packageName: String,
    playbackSessionKey: Any?,
): MediaFooterIntroState {
    // Starts at 1 so the footer shows in its settled state until an intro actually begins.
    val footerIntro = remember { Animatable(1f) }
    var shouldMountFooterIcon by remember { mutableStateOf(false) }

    // Any key change cancels a running intro and re-evaluates, so a new playbackSessionKey replays
    // the intro even when the other inputs are unchanged.
    LaunchedEffect(viewportShape, isCoverClosed, isPlaying, packageName, playbackSessionKey) {
        // With nothing playing or no package to show, the footer jumps to its settled state and no
        // intro runs.
        if (!isPlaying || packageName.isBlank()) {
            footerIntro.snapTo(1f)
            shouldMountFooterIcon = false
            return@LaunchedEffect
        }
        // The intro only plays while the cover is closed; with the cover open the footer stays
        // settled.
        if (!isCoverClosed) {
            footerIntro.snapTo(1f)
            shouldMountFooterIcon = false
            return@LaunchedEffect
        }

        // Reaching here requires playing, a non-blank package and a closed cover; progress is
        // snapped to 0 so each run starts from the fully enlarged pose.
        shouldMountFooterIcon = true
        footerIntro.snapTo(0f)
        footerIntro.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 960, easing = FastOutSlowInEasing),
        )
        // Keeps showIntro true for 80 ms after progress reaches 1 before clearing it; if a key
        // change cancels the run earlier, the flag stays set until the next run decides it.
        delay(80)
        shouldMountFooterIcon = false
    }

    return MediaFooterIntroState(
        progress = footerIntro.value,
        showIntro = shouldMountFooterIcon,
    )
}

@Composable
internal fun MediaControlsFooter(
    isPlaying: Boolean,
    appName: String,
    packageName: String,
    accent: AccentPalette,
    modifier: Modifier = Modifier,
    onMediaAction: (MediaControlAction) -> Unit,
    motionProgress: Float = 1f,
    showSeparateAppBadge: Boolean = false,
) {
    // Clamping keeps the derived scale, offset and alphas within their intended ranges when
    // callers pass values outside 0..1.
    val progress = motionProgress.coerceIn(0f, 1f)
    // The intro transforms apply only when a separate badge is requested and a package exists;
    // otherwise the icon stays at scale 1 and offset 0, the glow is hidden and the label is fully
    // opaque.
    val enableSeparateBadgeIntro = showSeparateAppBadge && packageName.isNotBlank()
    // Linear from 4.25 at progress 0 to 1.0 at progress 1; at 0.5 the scale is 2.625.
    val iconScale = if (enableSeparateBadgeIntro) 4.25f - 3.25f * progress else 1f
    // The icon starts 92 dp above its slot and settles at 0; at progress 0.5 it sits 46 dp up.
    val iconOffsetY = if (enableSeparateBadgeIntro) lerp(-92.dp, 0.dp, progress) else 0.dp
    // Falls from 0.54 at progress 0 to 0.18 at progress 1, so in badge mode the glow stays faintly
    // visible once settled.
    val glowAlpha = if (enableSeparateBadgeIntro) (0.54f - 0.36f * progress).coerceAtLeast(0f) else 0f
    // At progress 0 the floor gives 0.16; at 0.5 it is 0.59; it reaches 1 at about progress 0.847
    // and holds there.
    val labelAlpha = if (enableSeparateBadgeIntro) progress.times(1.18f).coerceIn(0.16f, 1f) else 1f

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(0.dp),
    ) {
        // Three equal-weight slots keep the buttons evenly spaced even though the centre button is
        // larger.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                FooterControlButton(
                    vector = Icons.Rounded.SkipPrevious,
                    palette = accent,
                    iconSize = 28.dp,
                    onClick = { onMediaAction(MediaControlAction.PREVIOUS) },
                )
            }
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                // The toggle uses the larger primary size, and its glyph is drawn at 30 dp for
                // pause but 34 dp for play.
                FooterControlButton(
                    vector = if (isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                    palette = accent,
                    primary = true,
                    iconSize = if (isPlaying) 30.dp else 34.dp,
                    onClick = { onMediaAction(MediaControlAction.TOGGLE_PLAYBACK) },
                )
            }
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                FooterControlButton(
                    vector = Icons.Rounded.SkipNext,
                    palette = accent,
                    iconSize = 28.dp,
                    onClick = { onMediaAction(MediaControlAction.NEXT) },
                )
            }
        }
        // wrapContentWidth on the inner row lets the icon and label be centred together as one
        // group.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            Row(
                modifier = Modifier.wrapContentWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                // The box stays 13 dp for layout; offset and scale on its children move and
                // enlarge them during drawing, so the oversized intro icon spills outside without
                // pushing the label.
                Box(
                    modifier = Modifier.size(MEDIA_FOOTER_APP_ICON_SIZE),
                    contentAlignment = Alignment.Center,
                ) {
                    // In practice this draws only in badge intro mode, because glowAlpha is 0
                    // otherwise.
                    if (glowAlpha > 0f) {
                        // The glow is 2.25 times the icon's scale, so at progress 0 it spans about
                        // 9.56 times the 13 dp box.
                        Box(
                            modifier = Modifier
                                .offset(y = iconOffsetY)
                                .size(MEDIA_FOOTER_APP_ICON_SIZE)
                                .scale(2.25f * iconScale)
                                .background(
                                    brush = Brush.radialGradient(
                                        colors = listOf(
                                            accent.glow.copy(alpha = glowAlpha),
                                            Color.Transparent,
                                        ),
                                    ),
                                    shape = CircleShape,
                                ),
                        )
                    }
                    // Drawn after the glow so the icon sits on top of it.
                    MediaAppIcon(
                        packageName = packageName,
                        modifier = Modifier
                            .offset(y = iconOffsetY)
                            .size(MEDIA_FOOTER_APP_ICON_SIZE)
                            .scale(iconScale),
                        tint = Color.White.copy(alpha = 0.76f),
                    )
                }
                Spacer(modifier = Modifier.width(MEDIA_FOOTER_APP_GAP))
                // The label's alpha is scaled by 0.68, so even a fully revealed label stays partly
                // transparent.
                MediaMarqueeText(
                    text = appName.ifBlank { "Media App" },
                    modifier = Modifier.widthIn(max = MEDIA_FOOTER_APP_LABEL_MAX_WIDTH),
                    color = Color.White.copy(alpha = labelAlpha * 0.68f),
                    fontSize = 8.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 8.sp,
                    textAlign = TextAlign.Start,
                )
            }
        }
    }
}

/**
 * The tint applies only to the fallback glyph; a loaded app icon keeps its own colours.
 */
@Composable
internal fun MediaAppIcon(
    packageName: String,
    modifier: Modifier = Modifier,
    tint: Color,
    cornerRadius: Dp = 3.dp,
) {
    val context = LocalContext.current
    // Keyed on package and context so the PackageManager lookup runs only when these change, not
    // on every recomposition.
    val iconDrawable = remember(packageName, context) {
        resolveMediaAppIcon(context, packageName)
    }
    if (iconDrawable != null) {
        // The icon is a platform Drawable, so it is shown through an ImageView; the factory
        // creates the view once, and update sets the drawable on each recomposition.
        AndroidView(
            factory = { viewContext ->
                AppCompatImageView(viewContext).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }
            },
            update = { imageView ->
                imageView.setImageDrawable(iconDrawable)
            },
            modifier = modifier.clip(RoundedCornerShape(cornerRadius)),
        )
        return
    }

    // Shown when no icon could be resolved, including for a blank package.
    Icon(
        imageVector = Icons.Rounded.PlayArrow,
        contentDescription = null,
        modifier = modifier,
        tint = tint,
    )
}

/**
 * Returns null for a blank package or any failed lookup, which makes MediaAppIcon use its fallback
 * glyph.
 */
private fun resolveMediaAppIcon(context: Context, packageName: String): Drawable? {
    if (packageName.isBlank()) {
        Log.i(TAG, "resolveMediaAppIcon: package empty, use fallback icon")
        return null
    }
    val packageManager = context.packageManager
    // Any exception from the lookups is logged with whether it was NameNotFoundException, then
    // turned into null by getOrNull.
    return runCatching {
        val appIntent = packageManager.getLaunchIntentForPackage(packageName)
        // The launcher activity's icon is preferred; without a launch intent this is null and the
        // application icon is used instead.
        val appDrawable = appIntent?.resolveActivityInfo(packageManager, 0)?.loadIcon(packageManager)
        (appDrawable ?: packageManager.getApplicationIcon(packageName)).also {
            Log.i(TAG, "resolveMediaAppIcon: loaded icon package=$packageName launcher=${appDrawable != null}")
        }
    }.onFailure { throwable ->
        Log.w(
            TAG,
            "resolveMediaAppIcon: failed package=$packageName notFound=${throwable is PackageManager.NameNotFoundException}",
            throwable,
        )
    }.getOrNull()
}

@Composable
private fun FooterControlButton(
    vector: ImageVector,
    palette: AccentPalette,
    primary: Boolean = false,
    iconSize: androidx.compose.ui.unit.Dp = 28.dp,
    onClick: () -> Unit,
) {
    // The primary button gets a 48 dp touch area against 42 dp for the others, and pressing shows
    // the palette's container colour at 18% alpha.
    Box(
        modifier = Modifier
            .size(if (primary) 48.dp else 42.dp)
            .smartClickable(
                onClick = onClick,
                shape = CircleShape,
                pressedColor = palette.container.copy(alpha = 0.18f),
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The primary glyph is tinted slightly more opaque than the skip glyphs (0.98 against
        // 0.94).
        Icon(
            imageVector = vector,
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = Color.White.copy(alpha = if (primary) 0.98f else 0.94f),
        )
    }
}
