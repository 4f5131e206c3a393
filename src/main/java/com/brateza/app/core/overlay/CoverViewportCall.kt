/*
 * Renders a call on the cover overlay in one of three layouts picked from the payload's style,
 * each with a title block and a row of round answer and hang-up buttons. CallViewport works out
 * the title, the optional subtitle, the ringing flag and the avatar choice once from the payload,
 * then hands them to the chosen layout branch. COMPACT and BANNER place the title block,
 * optionally beside a 34dp avatar, above the action row, while POSTER goes through
 * PosterCallLayout and CallPosterAvatar. Taps leave only through the onCallAction callback as
 * CoverCallAction values, and no state is held here.
 */
package com.brateza.app.core.overlay

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brateza.app.R
import com.brateza.app.core.data.CallAvatarDisplayMode
import com.brateza.app.core.data.CallLayoutStyle
import com.brateza.app.core.ui.smartClickable

@Composable
internal fun CallViewport(
    payload: CoverHostPayload,
    accent: AccentPalette,
    onCallAction: (CoverCallAction) -> Unit
) {
    // A blank value counts as missing, so the title falls back from contact name to number to the
    // fixed text; for example, a name of "  " and a number "555" gives the title "555".
    val title = payload.callContactName.ifBlank { payload.callNumber.ifBlank { "Unknown number" } }
    // The number becomes a subtitle only when both values are present, so it never repeats the
    // title. When the name is blank, the title is already the number and the subtitle is null.
    val subtitle = payload.callNumber.takeIf { payload.callContactName.isNotBlank() && payload.callNumber.isNotBlank() }
    // This is an exact, case-sensitive string match. Any other state value hides the answer button
    // and leaves only hang-up.
    val isRinging = payload.callState == "RINGING"
    // All three conditions must hold. BACKGROUND display mode or a blank URI therefore never draws
    // the avatar image in these layouts.
    val useAvatar = payload.callStyle.contactAvatarEnabled &&
        payload.callStyle.contactAvatarDisplayMode == CallAvatarDisplayMode.AVATAR &&
        payload.callContactAvatarUri.isNotBlank()

    // Each branch fills the available space and uses SpaceBetween, so the action row sits at the
    // bottom and the text stays at the top.
    when (payload.callStyle.layoutStyle) {
        CallLayoutStyle.COMPACT -> {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    if (useAvatar) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            CallContactAvatar(
                                avatarUri = payload.callContactAvatarUri,
                                diameter = 34.dp,
                                background = accent.container
                            )
                            // The weight gives the title block only the width left after the
                            // avatar and the 10dp gap, so long marquee text cannot push the avatar
                            // out.
                            Box(modifier = Modifier.weight(1f)) {
                                CallTitleBlock(
                                    title = title,
                                    subtitle = subtitle,
                                    centered = false
                                )
                            }
                        }
                    } else {
                        CallTitleBlock(
                            title = title,
                            subtitle = subtitle,
                            centered = false
                        )
                    }
                }
                CallActionRow(
                    accent = accent,
                    isRinging = isRinging,
                    onAction = onCallAction
                )
            }
        }
        CallLayoutStyle.BANNER -> {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                // The container drops to 0.68 alpha when the avatar is enabled in BACKGROUND mode.
                // Every other combination keeps it opaque.
                Surface(
                    shape = RoundedCornerShape(18.dp),
                    color = accent.container.copy(
                        alpha = if (
                            payload.callStyle.contactAvatarEnabled &&
                            payload.callStyle.contactAvatarDisplayMode == CallAvatarDisplayMode.BACKGROUND
                        ) 0.68f else 1f
                    )
                ) {
                    Box(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
                        if (useAvatar) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                // The avatar sits on the accent surface here, so its circle uses a
                                // faint white instead of accent.container as in COMPACT.
                                CallContactAvatar(
                                    avatarUri = payload.callContactAvatarUri,
                                    diameter = 34.dp,
                                    background = Color.White.copy(alpha = 0.12f)
                                )
                            Box(modifier = Modifier.weight(1f)) {
                                    CallTitleBlock(
                                        title = title,
                                        subtitle = subtitle,
                                        centered = false
                                    )
                                }
                            }
                        } else {
                            CallTitleBlock(
                                title = title,
                                subtitle = subtitle,
                                centered = false
                            )
                        }
                    }
                }
                CallActionRow(
                    accent = accent,
                    isRinging = isRinging,
                    onAction = onCallAction
                )
            }
        }
        CallLayoutStyle.POSTER -> {
            // Because showAvatar is false, CallPosterAvatar draws an avatar only when useAvatar is
            // true. Otherwise it draws a 52dp spacer.
            PosterCallLayout(
                title = title,
                subtitle = subtitle,
                hasContactAvatar = useAvatar,
                showAvatar = false,
                avatarUri = payload.callContactAvatarUri,
                accent = accent,
                isRinging = isRinging,
                onCallAction = onCallAction
            )
        }
    }
}

/**
 * Stacks the avatar or its spacer, the centered title block and the action row in a centered
 * column. SpaceBetween spreads these three across the full height.
 */
@Composable
internal fun PosterCallLayout(
    title: String,
    subtitle: String?,
    hasContactAvatar: Boolean,
    showAvatar: Boolean,
    avatarUri: String,
    accent: AccentPalette,
    isRinging: Boolean,
    onCallAction: (CoverCallAction) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CallPosterAvatar(
            hasContactAvatar = hasContactAvatar,
            showAvatar = showAvatar,
            avatarUri = avatarUri,
            accent = accent
        )
        CallTitleBlock(
            title = title,
            subtitle = subtitle,
            centered = true
        )
        CallActionRow(
            accent = accent,
            isRinging = isRinging,
            onAction = onCallAction
        )
    }
}

/**
 * The centered flag switches both the alignment and the title size: 17sp on a 20sp line height
 * when centered, and 18sp on 21sp otherwise.
 */
@Composable
internal fun CallTitleBlock(
    title: String,
    subtitle: String?,
    centered: Boolean
) {
    val textAlign = if (centered) TextAlign.Center else TextAlign.Start
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = if (centered) Alignment.CenterHorizontally else Alignment.Start
    ) {
        MediaMarqueeText(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            color = Color.White,
            fontSize = if (centered) 17.sp else 18.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = if (centered) 20.sp else 21.sp,
            textAlign = textAlign
        )
        // A null or blank subtitle drops the second line completely, so the 4dp spacing only
        // applies when there are two lines.
        if (!subtitle.isNullOrBlank()) {
            MediaMarqueeText(
                text = subtitle,
                modifier = Modifier.fillMaxWidth(),
                color = Color.White.copy(alpha = 0.72f),
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
                textAlign = textAlign
            )
        }
    }
}

@Composable
internal fun CallPosterAvatar(
    hasContactAvatar: Boolean,
    showAvatar: Boolean,
    avatarUri: String,
    accent: AccentPalette
) {
    // The spacer keeps the same 52dp footprint as the avatar, so the title and buttons keep their
    // positions with or without an avatar.
    if (!hasContactAvatar && !showAvatar) {
        Spacer(modifier = Modifier.size(52.dp))
        return
    }
    // With showAvatar true but no contact avatar, the empty URI makes CallContactAvatar fall back
    // to the bundled default drawable.
    val actualAvatarUri = if (hasContactAvatar) avatarUri else ""
    CallContactAvatar(
        avatarUri = actualAvatarUri,
        diameter = 52.dp,
        background = accent.container
    )
}

/**
 * Draws a circle of the given diameter filled with the background color. A non-blank URI is loaded
 * through CallContactImage and cropped to fill the circle; a blank one shows the default avatar
 * drawable.
 */
@Composable
internal fun CallContactAvatar(
    avatarUri: String,
    diameter: androidx.compose.ui.unit.Dp,
    background: Color
) {
    Box(
        modifier = Modifier
            .size(diameter)
            .clip(CircleShape)
            .background(background),
        contentAlignment = Alignment.Center
    ) {
        if (avatarUri.isNotBlank()) {
            CallContactImage(
                avatarUri = avatarUri,
                modifier = Modifier.fillMaxSize(),
                contentScale = androidx.compose.ui.layout.ContentScale.Crop
            )
        } else {
            Image(
                painter = painterResource(id = R.drawable.call_avatar_default),
                contentDescription = null,
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * The buttons are centered with a 16dp gap. Hang-up is always present, and answer comes first only
 * while ringing, so the row holds one or two buttons.
 */
@Composable
internal fun CallActionRow(
    accent: AccentPalette,
    isRinging: Boolean,
    onAction: (CoverCallAction) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (isRinging) {
            CircularCallButton(
                iconRes = R.drawable.call_answer_bold,
                background = Color.White,
                iconTint = Color(0xFF16B364),
                onClick = { onAction(CoverCallAction.ANSWER) }
            )
        }
        CircularCallButton(
            iconRes = R.drawable.call_end_bold,
            background = Color.White,
            iconTint = Color(0xFFF04438),
            onClick = { onAction(CoverCallAction.HANG_UP) }
        )
    }
}

/**
 * Draws a 38dp circle holding a 20dp tinted icon. The clip comes before the background so the fill
 * is round, and the pressed overlay is the icon tint at 12% alpha, shaped to the same circle.
 */
@Composable
private fun CircularCallButton(
    iconRes: Int,
    background: Color,
    iconTint: Color,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .size(38.dp)
            .clip(CircleShape)
            .background(background)
            .smartClickable(
                shape = CircleShape,
                pressedColor = iconTint.copy(alpha = 0.12f),
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = iconTint
        )
    }
}
