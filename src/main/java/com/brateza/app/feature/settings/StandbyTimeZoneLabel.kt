/*
 * Turns a time zone option's label resource id into display text; it must run during composition.
 */
package com.brateza.app.feature.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.brateza.app.core.data.StandbyTimeZoneOption

@Composable
private fun StandbyTimeZoneLabel(option: StandbyTimeZoneOption): String = stringResource(option.labelResId)
