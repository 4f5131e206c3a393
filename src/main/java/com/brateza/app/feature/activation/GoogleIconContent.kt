/*
 * Draws the Google drawable as an icon that fills its parent, inset by 10 dp on each side. A null
 * content description leaves the icon without an accessibility label, so it is treated as
 * decorative.
 */
package com.brateza.app.feature.activation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brateza.app.R

internal class GoogleIconContent(
    private val contentDescription: String?,
) {
    @Composable
    fun Content() {
        Icon(
            painter = painterResource(id = R.drawable.ic_google),
            contentDescription = contentDescription,
            modifier = Modifier
                .fillMaxSize()
                .padding(10.dp),
        )
    }
}
