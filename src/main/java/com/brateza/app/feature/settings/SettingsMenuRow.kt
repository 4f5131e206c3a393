/*
 * Draws one navigation row whose whole width is clickable. Optional parts appear only when their
 * parameter is set. enabled does two things: it picks which callback a tap runs, and it sets the
 * alpha of the title column. The icon, badge, dot, trailing text and chevron stay at full opacity.
 * A disabled row therefore still reacts to taps, through onLockedClick, which by default does
 * nothing.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.brateza.app.core.ui.SmartWindowBadgeTone
import com.brateza.app.core.ui.StatusBadge
import com.brateza.app.core.ui.smartClickable

/**
 * Tappable row that opens a page: optional icon, title with a subtitle (left out when blank), an
 * optional badge, a dot when showBadge is set, optional trailing text and a chevron. While not
 * enabled the row is dimmed and a tap goes to onLockedClick instead of onClick.
 */
@Composable
fun SettingsMenuRow(
    title: String,
    subtitle: String,
    enabled: Boolean = true,
    badgeText: String? = null,
    badgeTone: SmartWindowBadgeTone = SmartWindowBadgeTone.Neutral,
    showBadge: Boolean = false,
    trailingText: String? = null,
    leadingIcon: ImageVector? = null,
    onLockedClick: () -> Unit = {},
    onClick: () -> Unit,
) {
    // The click target is chosen on each composition, so changing enabled switches callbacks.
    // padding comes after smartClickable, so the padded area is part of the tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .smartClickable(onClick = if (enabled) onClick else onLockedClick)
            .padding(vertical = 12.dp, horizontal = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The leading icon has no content description, so accessibility services read only the
        // row's texts.
        leadingIcon?.let {
            Icon(
                imageVector = it,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
            )
        }
        // weight(1f) gives the text column all the space the fixed-size items leave, so long
        // titles wrap rather than push the badge and chevron out. Only this column is dimmed:
        // enabled false sets its alpha to 0.56.
        Column(
            modifier = Modifier
                .weight(1f)
                .alpha(if (enabled) 1f else 0.56f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
            )
            // Blank and whitespace-only subtitles are skipped, so the title is not followed by an
            // empty line.
            if (subtitle.isNotBlank()) {
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // A badge is drawn only for a non-null badgeText; badgeTone has no effect without one.
        badgeText?.let {
            StatusBadge(text = it, tone = badgeTone)
        }
        // Draws an 8 dp dot in the error colour. It is independent of badgeText, so both can show
        // together.
        if (showBadge) {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .background(MaterialTheme.colorScheme.error, CircleShape),
            )
        }
        trailingText?.let {
            Text(
                text = it,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // The chevron is always drawn, even on a disabled row.
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
