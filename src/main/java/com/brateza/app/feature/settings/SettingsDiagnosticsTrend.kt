/*
 * Turns a list of cover-sensor diagnostic entries into a small trend chart for the settings
 * screen. The card first builds a payload. It keeps only "sensor_changed" entries, gets a ranked
 * list of trend kinds from the detection mode, and uses the first kind whose builder finds at
 * least two usable samples; if none does, it shows a placeholder text. Each builder reverses the
 * list, filters by sensor type and keeps at most MAX_CHART_POINTS samples, so the head of the
 * input ends up last and is read as the latest value. The two chart composables scale those
 * samples into a padded Canvas, draw a baseline, an optional reference line and a smoothed path,
 * and show values formatted by formatTrendValue.
 */
package com.brateza.app.feature.settings

import android.content.Context
import android.hardware.Sensor
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brateza.app.R
import com.brateza.app.core.cover.CoverDetectionMode
import com.brateza.app.core.cover.CoverSensorDiagnosticEntry
import java.util.Locale
import kotlin.ranges.coerceAtLeast

/**
 * Cap on samples per chart. Each builder keeps the last 24 of its reversed, filtered list, which
 * are the 24 matching entries nearest the head of the input.
 */
private const val MAX_CHART_POINTS = 24

@Composable
fun SettingsDiagnosticsTrendCard(
    context: Context,
    detectionMode: CoverDetectionMode,
    entries: List<CoverSensorDiagnosticEntry>,
) {
    // The payload is rebuilt on every recomposition from the entries passed in. A null result
    // means no preferred kind had two matching samples.
    when (val payload = buildTrendPayload(context, detectionMode, entries)) {
        null -> {
            // Keeps a fixed 180dp area for the placeholder, the same height as the single-metric
            // canvas.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(R.string.diagnostics_not_enough_samples),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        is MagneticAxesTrendPayload -> MagneticAxesTrendChart(payload)
        is SingleTrendPayload -> SingleTrendChart(payload)
    }
}

/**
 * Picks the subtitle from the mode alone, whichever kind buildTrendPayload ends up drawing. As a
 * when expression over the enum it must cover every mode, so a new mode will not compile until a
 * branch is added here and in resolvePreferredTrendKinds.
 */
fun buildTrendSubtitle(
    context: Context,
    detectionMode: CoverDetectionMode,
): String = when (detectionMode) {
    CoverDetectionMode.PROXIMITY_PRIMARY -> context.getString(R.string.diagnostics_trend_subtitle_proximity)
    CoverDetectionMode.LIGHT_PRIMARY -> context.getString(R.string.diagnostics_trend_subtitle_light)
    CoverDetectionMode.PROXIMITY_LIGHT_FUSION -> context.getString(R.string.diagnostics_trend_subtitle_proximity_light)
    CoverDetectionMode.MAGNETIC_PRIMARY -> context.getString(R.string.diagnostics_trend_subtitle_magnetic)
    CoverDetectionMode.MAGNETIC_LIGHT_FUSION -> context.getString(R.string.diagnostics_trend_subtitle_magnetic_light)
}

private fun buildTrendPayload(
    context: Context,
    detectionMode: CoverDetectionMode,
    entries: List<CoverSensorDiagnosticEntry>,
): TrendPayload? {
    // Input order is kept here; each builder reverses it itself.
    val orderedEntries = entries
        .filter { it.source == "sensor_changed" }
    // The first matching entry is treated as the latest and supplies the chain label. With no such
    // entry the label is empty, and the fusion mode keeps its default ordering.
    val latestActiveChainLabel = entries
        .firstOrNull { it.source == "sensor_changed" }
        ?.activeChainLabel
        .orEmpty()
    // Kinds are tried in order and the first non-null payload wins. For example,
    // MAGNETIC_LIGHT_FUSION with one magnetic sample but five light samples yields the light
    // chart. The result is null if every builder declines.
    return resolvePreferredTrendKinds(detectionMode, latestActiveChainLabel).firstNotNullOfOrNull { kind ->
        when (kind) {
            TrendKind.MAGNETIC -> buildMagneticAxesTrendPayload(context, orderedEntries)
            TrendKind.PROXIMITY -> buildProximityTrendPayload(context, orderedEntries)
            TrendKind.LIGHT -> buildLightTrendPayload(context, orderedEntries)
        }
    }
}

private fun resolvePreferredTrendKinds(
    detectionMode: CoverDetectionMode,
    latestActiveChainLabel: String,
): List<TrendKind> = when (detectionMode) {
    CoverDetectionMode.PROXIMITY_PRIMARY -> listOf(TrendKind.PROXIMITY)
    CoverDetectionMode.LIGHT_PRIMARY -> listOf(TrendKind.LIGHT)
    CoverDetectionMode.MAGNETIC_PRIMARY -> listOf(TrendKind.MAGNETIC)
    CoverDetectionMode.MAGNETIC_LIGHT_FUSION -> listOf(TrendKind.MAGNETIC, TrendKind.LIGHT)
    // In proximity-light fusion a "light-fallback" label puts light first. Any other label,
    // including an empty one, keeps proximity first.
    CoverDetectionMode.PROXIMITY_LIGHT_FUSION -> if (latestActiveChainLabel == "light-fallback") {
        listOf(TrendKind.LIGHT, TrendKind.PROXIMITY)
    } else {
        listOf(TrendKind.PROXIMITY, TrendKind.LIGHT)
    }
}

private fun buildMagneticAxesTrendPayload(
    context: Context,
    entries: List<CoverSensorDiagnosticEntry>,
): MagneticAxesTrendPayload? {
    // Reversing and then taking the last points keeps the entries nearest the head of the input,
    // with the latest at the end. An entry passes if it is a magnetic event with at least one axis
    // present.
    val filtered = entries
        .asReversed()
        .filter {
            (it.sensorType == Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED ||
                it.sensorType == Sensor.TYPE_MAGNETIC_FIELD) &&
                !(it.magneticXUt == null && it.magneticYUt == null && it.magneticZUt == null)
        }
        .takeLast(MAX_CHART_POINTS)
    // A line needs two points; returning null lets buildTrendPayload try the next kind.
    if (filtered.size < 2) return null

    val latest = filtered.lastOrNull()
    // The latest axis values keep nulls so the header shows "--". Chart samples replace a missing
    // axis with 0f, so all three paths have the same length.
    return MagneticAxesTrendPayload(
        latestXUt = latest?.magneticXUt,
        latestYUt = latest?.magneticYUt,
        latestZUt = latest?.magneticZUt,
        samples = filtered.map { entry ->
            MagneticAxisTrendSample(
                xUt = entry.magneticXUt ?: 0f,
                yUt = entry.magneticYUt ?: 0f,
                zUt = entry.magneticZUt ?: 0f,
                highlighted = entry.magneticClosed,
            )
        },
        hintText = context.getString(R.string.diagnostics_hint_magnetic_axes),
    )
}

private fun buildProximityTrendPayload(
    context: Context,
    entries: List<CoverSensorDiagnosticEntry>,
): SingleTrendPayload? {
    // Only proximity events with a raw reading are kept; highlighted mirrors the entry's
    // proximityNear flag.
    val filtered = entries
        .asReversed()
        .filter { it.sensorType == Sensor.TYPE_PROXIMITY && it.rawValue != null }
        .takeLast(MAX_CHART_POINTS)
    if (filtered.size < 2) return null

    // Proximity carries no threshold, so the threshold metric reads "--" and no reference line is
    // drawn.
    return SingleTrendPayload(
        metricLabel = context.getString(R.string.diagnostics_metric_proximity),
        unit = "cm",
        latestValue = filtered.lastOrNull()?.rawValue,
        threshold = null,
        samples = filtered.map { entry ->
            SingleTrendSample(
                value = entry.rawValue ?: 0f,
                highlighted = entry.proximityNear,
            )
        },
        hintText = context.getString(R.string.diagnostics_hint_proximity),
    )
}

private fun buildLightTrendPayload(
    context: Context,
    entries: List<CoverSensorDiagnosticEntry>,
): SingleTrendPayload? {
    // Only light events that carry a lux reading are kept.
    val filtered = entries
        .asReversed()
        .filter { it.sensorType == Sensor.TYPE_LIGHT && it.lightLux != null }
        .takeLast(MAX_CHART_POINTS)
    if (filtered.size < 2) return null

    // The threshold shown and drawn comes from the latest sample, but each sample is highlighted
    // against its own threshold. With a threshold of 50 lux, a 40 lux reading is highlighted and a
    // 60 lux one is not. A sample without a threshold is never highlighted.
    return SingleTrendPayload(
        metricLabel = context.getString(R.string.diagnostics_metric_light),
        unit = "lux",
        latestValue = filtered.lastOrNull()?.lightLux,
        threshold = filtered.lastOrNull()?.resolvedLightThresholdLux,
        samples = filtered.map { entry ->
            SingleTrendSample(
                value = entry.lightLux ?: 0f,
                highlighted = entry.resolvedLightThresholdLux != null &&
                    (entry.lightLux ?: Float.MAX_VALUE) <= entry.resolvedLightThresholdLux,
            )
        },
        hintText = context.getString(R.string.diagnostics_hint_light),
    )
}

@Composable
private fun MagneticAxesTrendChart(
    payload: MagneticAxesTrendPayload,
) {
    // Colors are read here in composable scope, because the Canvas draw lambda is not composable
    // and cannot read MaterialTheme.
    val xColor = MaterialTheme.colorScheme.primary
    val yColor = MaterialTheme.colorScheme.tertiary
    val zColor = MaterialTheme.colorScheme.secondary
    val gridColor = MaterialTheme.colorScheme.outlineVariant
    val allValues = payload.samples.flatMap { listOf(it.xUt, it.yUt, it.zUt) }
    // Both bounds are clamped to include zero, so the range label and zero line always cover 0.
    // For example, axes between 20 and 45 uT give a range of "0.00 uT - 45.00 uT".
    val maxValue = maxOf(allValues.maxOrNull() ?: 0f, 0f)
    val minValue = minOf(allValues.minOrNull() ?: 0f, 0f)

    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            AxisTrendMetric(
                modifier = Modifier.weight(1f),
                label = stringResource(R.string.diagnostics_magnetic_axis_x),
                value = formatTrendValue(payload.latestXUt, "uT"),
                color = xColor,
            )
            AxisTrendMetric(
                modifier = Modifier.weight(1f),
                label = stringResource(R.string.diagnostics_magnetic_axis_y),
                value = formatTrendValue(payload.latestYUt, "uT"),
                color = yColor,
            )
            AxisTrendMetric(
                modifier = Modifier.weight(1f),
                label = stringResource(R.string.diagnostics_magnetic_axis_z),
                value = formatTrendValue(payload.latestZUt, "uT"),
                color = zColor,
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TrendMetric(
                label = stringResource(R.string.diagnostics_range),
                value = "${formatTrendValue(minValue, "uT")} - ${formatTrendValue(maxValue, "uT")}",
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                TrendLegendItem(label = "X", color = xColor)
                TrendLegendItem(label = "Y", color = yColor)
                TrendLegendItem(label = "Z", color = zColor)
            }
        }

        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp),
        ) {
            val paddingTop = 12.dp.toPx()
            val paddingBottom = 20.dp.toPx()
            val paddingHorizontal = 4.dp.toPx()
            val width = size.width
            val height = size.height
            val chartHeight = height - paddingTop - paddingBottom
            // The range is at least 1, so a flat series such as all axes at 0 does not divide by
            // zero; such samples sit at the bottom.
            val valueRange = maxOf(1f, maxValue - minValue)

            fun mapPoints(selector: (MagneticAxisTrendSample) -> Float): List<Offset> =
                payload.samples.mapIndexed { index, sample ->
                    val x = paddingHorizontal + (width - paddingHorizontal * 2) * index /
                        (payload.samples.lastIndex.coerceAtLeast(1))
                    // Normalized 0 maps to the bottom of the plot and 1 to paddingTop. With height
                    // 200px, chartHeight is 168px, and 22.5 in a 0..45 range gives y = 200 - 20 -
                    // 84 = 96.
                    val normalized = (selector(sample) - minValue) / valueRange
                    val y = height - paddingBottom - normalized * chartHeight
                    Offset(x, y)
                }

            val xPoints = mapPoints(MagneticAxisTrendSample::xUt)
            val yPoints = mapPoints(MagneticAxisTrendSample::yUt)
            val zPoints = mapPoints(MagneticAxisTrendSample::zUt)
            // The zero line uses the same mapping as the samples, so it marks where the axis
            // values cross 0.
            val zeroY = if (minValue <= 0f && maxValue >= 0f) {
                val normalizedZero = (0f - minValue) / valueRange
                height - paddingBottom - normalizedZero * chartHeight
            } else {
                null
            }

            // Baseline at the bottom of the plot area. It is drawn before the paths so the curves
            // paint over it.
            drawLine(
                color = gridColor,
                start = Offset(paddingHorizontal, height - paddingBottom),
                end = Offset(width - paddingHorizontal, height - paddingBottom),
                strokeWidth = 1.dp.toPx(),
            )
            if (zeroY != null) {
                drawLine(
                    color = gridColor.copy(alpha = 0.6f),
                    start = Offset(paddingHorizontal, zeroY),
                    end = Offset(width - paddingHorizontal, zeroY),
                    strokeWidth = 1.dp.toPx(),
                )
            }

            // Each axis is a separate smoothed path on a shared scale, so their heights can be
            // compared directly.
            drawPath(
                path = buildSmoothPath(xPoints),
                color = xColor,
                style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round),
            )
            drawPath(
                path = buildSmoothPath(yPoints),
                color = yColor,
                style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round),
            )
            drawPath(
                path = buildSmoothPath(zPoints),
                color = zColor,
                style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round),
            )

            // A dot marks the end of each path, which is the latest sample.
            xPoints.lastOrNull()?.let { point -> drawCircle(xColor, radius = 4.dp.toPx(), center = point) }
            yPoints.lastOrNull()?.let { point -> drawCircle(yColor, radius = 4.dp.toPx(), center = point) }
            zPoints.lastOrNull()?.let { point -> drawCircle(zColor, radius = 4.dp.toPx(), center = point) }
        }

        Text(
            text = payload.hintText,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun SingleTrendChart(
    payload: SingleTrendPayload,
) {
    val lineColor = MaterialTheme.colorScheme.primary
    val warnColor = MaterialTheme.colorScheme.secondary
    val gridColor = MaterialTheme.colorScheme.outlineVariant
    val thresholdColor = MaterialTheme.colorScheme.tertiary.copy(alpha = 0.72f)
    // The threshold joins the range, or 0 when it is absent. Lux readings of 40 to 120 with a
    // threshold of 50 give a range of 40 to 120. Proximity readings of 3 to 5 cm with no threshold
    // give 0 to 5.
    val maxValue = maxOf(payload.samples.maxOfOrNull { it.value } ?: 0f, payload.threshold ?: 0f)
    val minValue = minOf(payload.samples.minOfOrNull { it.value } ?: 0f, payload.threshold ?: 0f)

    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            TrendMetric(
                modifier = Modifier.weight(1f),
                label = stringResource(R.string.diagnostics_latest_metric, payload.metricLabel),
                value = formatTrendValue(payload.latestValue, payload.unit),
            )
            TrendMetric(
                modifier = Modifier.weight(1f),
                label = stringResource(R.string.diagnostics_current_threshold),
                value = formatTrendValue(payload.threshold, payload.unit),
            )
            TrendMetric(
                modifier = Modifier.weight(1f),
                label = stringResource(R.string.diagnostics_range),
                value = "${formatTrendValue(minValue, payload.unit)} - ${formatTrendValue(maxValue, payload.unit)}",
            )
        }

        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp),
        ) {
            val paddingTop = 12.dp.toPx()
            val paddingBottom = 20.dp.toPx()
            val paddingHorizontal = 4.dp.toPx()
            val width = size.width
            val height = size.height
            val chartHeight = height - paddingTop - paddingBottom
            // Same floor of 1 as the magnetic chart. Samples spanning 0 to 0.5 still use a range
            // of 1, so they fill only half the height.
            val valueRange = maxOf(1f, maxValue - minValue)

            val points = payload.samples.mapIndexed { index, sample ->
                val x = paddingHorizontal + (width - paddingHorizontal * 2) * index /
                    (payload.samples.lastIndex.coerceAtLeast(1))
                val normalized = (sample.value - minValue) / valueRange
                val y = height - paddingBottom - normalized * chartHeight
                Offset(x, y)
            }
            // The threshold uses the same mapping as the samples. When every sample carries the
            // latest threshold, the highlighted points are exactly those at or below this line on
            // screen.
            val thresholdY = payload.threshold?.let { threshold ->
                val normalized = (threshold - minValue) / valueRange
                height - paddingBottom - normalized * chartHeight
            }

            drawLine(
                color = gridColor,
                start = Offset(paddingHorizontal, height - paddingBottom),
                end = Offset(width - paddingHorizontal, height - paddingBottom),
                strokeWidth = 1.dp.toPx(),
            )
            if (thresholdY != null) {
                drawLine(
                    color = thresholdColor,
                    start = Offset(paddingHorizontal, thresholdY),
                    end = Offset(width - paddingHorizontal, thresholdY),
                    strokeWidth = 1.5.dp.toPx(),
                )
            }

            drawPath(
                path = buildSmoothPath(points),
                color = lineColor,
                style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round),
            )

            // Dots index into payload.samples, which lines up because points was mapped from that
            // same list in order. Highlighted samples use the secondary color.
            points.forEachIndexed { index, point ->
                drawCircle(
                    color = if (payload.samples[index].highlighted) warnColor else lineColor,
                    radius = 3.dp.toPx(),
                    center = point,
                )
            }
        }

        Text(
            text = payload.hintText,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Label over value, with the value tinted to match its axis line.
 */
@Composable
private fun AxisTrendMetric(
    modifier: Modifier = Modifier,
    label: String,
    value: String,
    color: Color,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            text = value,
            style = MaterialTheme.typography.titleSmall,
            color = color,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Same layout as AxisTrendMetric, but the value keeps the default text color.
 */
@Composable
private fun TrendMetric(
    modifier: Modifier = Modifier,
    label: String,
    value: String,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            text = value,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Legend entry: the axis letter drawn in its line color.
 */
@Composable
private fun TrendLegendItem(
    label: String,
    color: Color,
) {
    Text(
        text = label,
        style = MaterialTheme.typography.labelMedium,
        color = color,
        fontWeight = FontWeight.SemiBold,
    )
}

// Quadratic segments that end at the midpoints between consecutive points.
private fun buildSmoothPath(points: List<Offset>): Path {
    val path = Path()
    if (points.isEmpty()) return path
    // The path starts on the first point. With a single point the loop is skipped and the final
    // lineTo just revisits it.
    path.moveTo(points.first().x, points.first().y)
    for (index in 1 until points.size) {
        val previous = points[index - 1]
        val current = points[index]
        val midpoint = Offset((previous.x + current.x) / 2f, (previous.y + current.y) / 2f)
        // Using the previous point as the control makes each piece bend toward that point without
        // passing through it. For (0,0), (10,10), (20,0), the curve goes to (5,5), then bends
        // toward (10,10) and ends at (15,5).
        path.quadraticTo(previous.x, previous.y, midpoint.x, midpoint.y)
    }
    val last = points.last()
    // The midpoint chain stops halfway along the last gap, so a straight segment finishes at the
    // final point, where the marker dot is drawn.
    path.lineTo(last.x, last.y)
    return path
}

/**
 * Locale.US keeps a period as the decimal separator whatever the device locale. For example, 3.5f
 * with "lux" gives "3.50 lux", and null gives "--" without the unit.
 */
private fun formatTrendValue(
    value: Float?,
    unit: String,
): String = value?.let { "${"%.2f".format(Locale.US, it)} $unit" } ?: "--"
