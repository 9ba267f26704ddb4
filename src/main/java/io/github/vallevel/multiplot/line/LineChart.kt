package io.github.vallevel.multiplot.line

import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import io.github.vallevel.multiplot.axis.drawXAxisLabel
import io.github.vallevel.multiplot.axis.drawYAxis
import io.github.vallevel.multiplot.core.ChartDataset
import io.github.vallevel.multiplot.core.ChartMath
import io.github.vallevel.multiplot.core.ChartStyle
import io.github.vallevel.multiplot.legend.ChartLegend

/**
 * Smooth bezier line chart rendered with a Compose [Canvas].
 *
 * Supports single or multi-series datasets with optional area fills,
 * animated line drawing, and a styled legend when multiple series are
 * present.
 *
 * @param dataset    The single-series or multi-series data to display.
 * @param modifier   Layout modifier for the chart container.
 * @param style      Global theme controlling colors, animation, and chrome.
 * @param height     Chart canvas height.
 * @param smooth     `true` for a smooth bezier curve, `false` for straight lines.
 * @param showArea   `true` to fill with a gradient area under each line.
 * @param showDots   `true` to draw a dot at each data point.
 * @param emphasizeLastPoint `true` to draw the terminal dot larger and in full
 *                            series color (useful for "current value" accents).
 * @param showLegend   Globally suppress the legend even when [style.showLegend] is `true`.
 * @param labelStep  Show an x-axis label every [labelStep] categories (auto-chosen if not set).
 */
@Composable
fun MultiplotLineChart(
    dataset: ChartDataset,
    modifier: Modifier = Modifier,
    style: ChartStyle = ChartStyle(),
    height: Dp = 240.dp,
    smooth: Boolean = true,
    showArea: Boolean = true,
    showDots: Boolean = true,
    emphasizeLastPoint: Boolean = true,
    showLegend: Boolean = true,
    labelStep: Int = autoLabelStep(dataset.categories.size),
) {
    val resolvedColors = remember(dataset.series, style.palette) {
        style.resolveColors(dataset.series)
    }
    val textMeasurer = rememberTextMeasurer()

    // Starts at 0 and turns to 1 once composed, so that the tween below runs.
    var started by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { started = true }
    // The draw-in runs 500 ms longer than the style's animation duration.
    val animProgress by animateFloatAsState(
        targetValue = if (started) 1f else 0f,
        animationSpec = tween(
            durationMillis = style.animationDurationMs + 500,
            easing = EaseOutCubic
        ),
        label = "lineChartAnim"
    )

    // Recomputed only when the dataset changes; the grid and every y position scale against this
    // rounded maximum, not the raw one.
    val yMax = remember(dataset) { ChartMath.niceMax(dataset.maxValue) }
    val hasData = dataset.maxValue > 0f

    // Adjust area fill opacity based on series count so overlapping
    // gradients remain readable.
    val areaAlpha = if (dataset.series.size > 1) 0.14f else 0.28f

    Column(modifier = modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .clip(RoundedCornerShape(style.cornerRadius))
                .background(style.backgroundColor),
            contentAlignment = Alignment.Center
        ) {
            // A dataset whose maximum is zero or negative shows this message instead of the
            // canvas, so the drawing below only runs with a positive maximum.
            if (!hasData) {
                Text("No data for this period", color = style.labelColor)
            } else {
                Canvas(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 48.dp, top = 16.dp, end = 16.dp, bottom = 38.dp)
                ) {
                    val w = size.width
                    val h = size.height

                    // The axis and x labels are drawn outside the clip below, so only the series
                    // reveal with animProgress.
                    drawYAxis(this, yMax, style, textMeasurer)

                    val n = dataset.categories.size
                    // A single category sits in the horizontal center
                    val xPositions = List(n) { i -> if (n == 1) w / 2f else i.toFloat() / (n - 1) * w }

                    // X-axis labels
                    dataset.categories.forEachIndexed { i, category ->
                        if (i % labelStep == 0 || i == n - 1) {
                            val isLast = i == n - 1
                            drawXAxisLabel(
                                scope = this,
                                label = category,
                                centerX = xPositions[i],
                                style = style,
                                textMeasurer = textMeasurer,
                                highlightColor = if (isLast && emphasizeLastPoint) {
                                    // Always the first series' colour, even when several series
                                    // are shown.
                                    resolvedColors.first()
                                } else {
                                    style.labelColor
                                },
                                emphasize = isLast && emphasizeLastPoint
                            )
                        }
                    }

                    // Lines + areas (clipped for draw-in animation). The clip reaches one large
                    // dot radius past each edge, so that edge dots and line caps show whole.
                    val largeDotRadius = 5.dp.toPx()
                    clipRect(
                        left = -largeDotRadius,
                        top = -largeDotRadius,
                        right = (w + 2 * largeDotRadius) * animProgress - largeDotRadius,
                        bottom = h + largeDotRadius
                    ) {
                        dataset.series.forEachIndexed { seriesIndex, series ->
                            val color = resolvedColors[seriesIndex]
                            // Values map linearly from the baseline, so with yMax = 100 and h =
                            // 200 a value of 25 sits at y = 150; anything below zero or above yMax
                            // is clamped to the canvas edge.
                            val yPositions = series.values.map { v ->
                                (h - (v / yMax) * h).coerceIn(0f, h)
                            }

                            // Line path
                            val linePath = buildLinePath(
                                xPositions = xPositions,
                                yPositions = yPositions,
                                smooth = smooth
                            )

                            // Area fill path
                            if (showArea) {
                                val fillPath = buildFillPath(
                                    xPositions = xPositions,
                                    yPositions = yPositions,
                                    smooth = smooth,
                                    baselineY = h
                                )
                                // The fill is drawn before the stroke so the line stays on top of
                                // its own area.
                                drawPath(
                                    path = fillPath,
                                    brush = Brush.verticalGradient(
                                        colors = listOf(
                                            color.copy(alpha = areaAlpha),
                                            Color.Transparent
                                        ),
                                        startY = 0f,
                                        endY = h
                                    )
                                )
                            }

                            drawPath(
                                path = linePath,
                                color = color,
                                style = Stroke(
                                    width = 2.dp.toPx(),
                                    cap = StrokeCap.Round,
                                    join = StrokeJoin.Round
                                )
                            )

                            // Data point dots
                            if (showDots) {
                                // Dots are indexed into xPositions by value index, so a series
                                // must not hold more values than there are categories; "last"
                                // means the last category, not the last value of a shorter series.
                                series.values.indices.forEach { i ->
                                    val isLast = i == n - 1
                                    val radius = if (isLast && emphasizeLastPoint) {
                                        largeDotRadius
                                    } else {
                                        3.dp.toPx()
                                    }
                                    drawCircle(
                                        color = color,
                                        radius = radius,
                                        center = Offset(xPositions[i], yPositions[i])
                                    )
                                    // White center for contrast
                                    drawCircle(
                                        color = Color.White,
                                        radius = radius * 0.5f,
                                        center = Offset(xPositions[i], yPositions[i])
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // A legend needs both flags set and more than one series; a single series never gets one.
        if (showLegend && dataset.series.size > 1 && style.showLegend) {
            Spacer(Modifier.height(12.dp))
            ChartLegend(series = dataset.series, colors = resolvedColors)
        }
    }
}

// ---------------------------------------------------------------------------
// Path builders
// ---------------------------------------------------------------------------

private fun buildLinePath(
    xPositions: List<Float>,
    yPositions: List<Float>,
    smooth: Boolean
): Path {
    // first() throws on an empty list, so callers must pass at least one position; yPositions must
    // be at least as long as xPositions.
    val path = Path()
    path.moveTo(xPositions.first(), yPositions.first())
    for (i in 1 until xPositions.size) {
        if (smooth) {
            // Both control points share the midpoint x and take the y of the neighbouring
            // endpoint, so the curve leaves and enters every point horizontally and never
            // overshoots past the two y values it joins.
            val cpX = (xPositions[i - 1] + xPositions[i]) / 2f
            path.cubicTo(cpX, yPositions[i - 1], cpX, yPositions[i], xPositions[i], yPositions[i])
        } else {
            path.lineTo(xPositions[i], yPositions[i])
        }
    }
    return path
}

/**
 * Closed area that starts and ends on the baseline, with the top edge traced by the same segments
 * as buildLinePath so the fill meets the stroke exactly.
 */
private fun buildFillPath(
    xPositions: List<Float>,
    yPositions: List<Float>,
    smooth: Boolean,
    baselineY: Float
): Path {
    val path = Path()
    path.moveTo(xPositions.first(), baselineY)
    path.lineTo(xPositions.first(), yPositions.first())
    for (i in 1 until xPositions.size) {
        if (smooth) {
            val cpX = (xPositions[i - 1] + xPositions[i]) / 2f
            path.cubicTo(cpX, yPositions[i - 1], cpX, yPositions[i], xPositions[i], yPositions[i])
        } else {
            path.lineTo(xPositions[i], yPositions[i])
        }
    }
    path.lineTo(xPositions.last(), baselineY)
    path.close()
    return path
}

/** Auto-selects a sensible label step so axes aren't cluttered. */
private fun autoLabelStep(categoryCount: Int): Int = when {
    // 7 or fewer categories label every one, 8 to 14 label every second, and more label every
    // fifth.
    categoryCount <= 7 -> 1
    categoryCount <= 14 -> 2
    else -> 5
}
