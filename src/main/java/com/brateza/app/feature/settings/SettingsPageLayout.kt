/*
 * Splits each settings page into three stacked parts inside a full-size column: the header, a
 * content column that takes all the remaining height through weight(1f), and the actionBar drawn
 * after it. Because the content takes the leftover space, actionBar stays at the bottom and does
 * not scroll with the content; by default it draws nothing. Callers pass content as a ColumnScope
 * lambda, so their children get the contentSpacing gap automatically.
 */
package com.brateza.app.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brateza.app.R

/**
 * Frame of every settings page: a header below the status bar (back button, then the title and
 * subtitle, each left out when blank), the content in a column with contentSpacing between
 * children, scrolling unless scrollable is false, and actionBar fixed under it.
 */
@Composable
fun SettingsPageLayout(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    showBackButton: Boolean = true,
    scrollable: Boolean = true,
    contentSpacing: Dp = 16.dp,
    actionBar: @Composable () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = modifier.fillMaxSize()) {
        // statusBarsPadding keeps the header below the status bar. Start padding is 4 dp with the
        // back button and 20 dp without it, so a header without a button lines up with the
        // content's 20 dp horizontal padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(start = if (showBackButton) 4.dp else 20.dp, end = 20.dp, top = 8.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When showBackButton is false, onBack is never called.
            if (showBackButton) {
                IconButton(onClick = onBack) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                        contentDescription = stringResource(R.string.common_back),
                    )
                }
            }
            // Blank titles and subtitles are skipped. If both are blank, the header keeps only the
            // back button and padding.
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                if (title.isNotBlank()) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.titleLarge,
                        color = MaterialTheme.colorScheme.onBackground,
                    )
                }
                if (subtitle.isNotBlank()) {
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
        // verticalScroll comes before padding, so the padding scrolls with the content. The scroll
        // position is remembered per layout instance. With scrollable false, the content column
        // has no scrolling of its own.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .then(if (scrollable) Modifier.verticalScroll(rememberScrollState()) else Modifier)
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(contentSpacing),
            content = content,
        )
        // Lies outside the weighted column, so it keeps its own height and stays visible under the
        // content.
        actionBar()
    }
}
