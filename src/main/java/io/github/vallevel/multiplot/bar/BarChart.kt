/*
 * Draws an animated Compose bar chart, with the series of each category either side by side or
 * stacked, plus optional stat pills above and a legend below. Colors and the y-axis ceiling are
 * computed once per input through remember. A Canvas then splits its width into one equal slot per
 * category and draws each series' bar inside it. A single progress value, animated from 0 to 1,
 * scales every bar height, so all bars grow from the baseline together. The axis helpers are given
 * this draw scope and the same yMax as the bars, so the labels match the bar heights.
 */
package io.github.vallevel.multiplot.bar

import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.github.vallevel.multiplot.axis.drawXAxisLabel
import io.github.vallevel.multiplot.axis.drawYAxis
import io.github.vallevel.multiplot.core.ChartDataset
import io.github.vallevel.multiplot.core.ChartMath
import io.github.vallevel.multiplot.core.ChartStyle
import io.github.vallevel.multiplot.legend.ChartLegend
import io.github.vallevel.multiplot.legend.ChartStatPills

/**
 * Animated bar chart — grouped or stacked.
 *
 * Stat pills and legend are rendered outside the Canvas.
 */
@Composable
fun MultiplotBarChart(
    dataset: ChartDataset,
    modifier: Modifier = Modifier,
    displayMode: BarDisplayMode = BarDisplayMode.GROUPED,
    style: ChartStyle = ChartStyle(),
    height: Dp = 280.dp,
    showStatPills: Boolean = true,
    showLegend: Boolean = true,
) {
    // Keyed on series and palette, so colors are resolved again only when either changes;
    // colors[si] is read in the same order as dataset.series when drawing.
    val colors = remember(dataset.series, style.palette) { style.resolveColors(dataset.series) }
    val textMeasurer = rememberTextMeasurer()

    // Starts at 0 and turns to 1 once composed, so that the tween below runs.
    var started by remember { mutableStateOf(false) }
    // The Unit key runs this once while the chart stays in composition, so the grow-in animation
    // plays on entry and does not replay when the dataset changes.
    LaunchedEffect(Unit) { started = true }
    // animProgress is multiplied into every bar height and stacked offset, which makes all bars
    // grow in step.
    val animProgress by animateFloatAsState(
        targetValue = if (started) 1f else 0f,
        animationSpec = tween(durationMillis = style.animationDurationMs, easing = EaseOutCubic),
        label = "barChartAnim",
    )

    // Stacked mode scales to the tallest category total and grouped mode to the single largest
    // value; ChartMath.niceMax turns that raw figure into the ceiling shared by drawYAxis and
    // every bar.
    val yMax = remember(dataset, displayMode) {
        val raw = if (displayMode == BarDisplayMode.STACKED) dataset.maxStackedValue else dataset.maxValue
        ChartMath.niceMax(raw)
    }

    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        // Stat pills (outside Canvas)
        if (showStatPills && style.showLegend) {
            // The pills appear only when both showStatPills and style.showLegend are true.
            ChartStatPills(dataset.series, colors, modifier = Modifier.padding(bottom = 16.dp))
        }

        // Chart canvas
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .clip(RoundedCornerShape(style.cornerRadius))
                .background(style.backgroundColor),
            contentAlignment = Alignment.TopStart,
        ) {
            // The padding keeps space around the plot, so size inside the Canvas is the plot area
            // alone, with its origin at the top-left.
            Canvas(modifier = Modifier.fillMaxSize().padding(start = 44.dp, top = 16.dp, end = 16.dp, bottom = 40.dp)) {
                drawYAxis(scope = this, yMax = yMax, style = style, textMeasurer = textMeasurer)

                val chartW = size.width
                val chartH = size.height
                val n = dataset.categories.size
                val seriesCount = dataset.series.size
                // Each category gets an equal slot with 10% padding on each side. For example,
                // chartW 400 and 4 categories give groupWidth 100, groupPadding 10 and innerWidth
                // 80.
                val groupWidth = chartW / n
                val groupPadding = groupWidth * 0.1f
                val innerWidth = groupWidth - groupPadding * 2
                val cornerR = 4.dp.toPx()

                dataset.categories.forEachIndexed { ci, category ->
                    val groupStartX = ci * groupWidth + groupPadding

                    when (displayMode) {
                        BarDisplayMode.GROUPED -> {
                            // Bars are separated by a fixed 3px gap
                            val barWidth = innerWidth / seriesCount - 3f
                            dataset.series.forEachIndexed { si, series ->
                                val value = series.values[ci]
                                // The height is the value's fraction of yMax times progress, and y
                                // grows downward. With chartH 200, value 30 and yMax 60 at full
                                // progress, barH is 100 and the top of the bar sits at y 100.
                                val barH = chartH * (value / yMax * animProgress)
                                val x = groupStartX + si * (barWidth + 3f)
                                val y = chartH - barH
                                // coerceAtLeast keeps the drawn height from going below zero, so a
                                // negative value draws no visible bar.
                                drawRoundRect(
                                    color = colors[si],
                                    topLeft = Offset(x, y),
                                    size = Size(barWidth, barH.coerceAtLeast(0f)),
                                    cornerRadius = CornerRadius(cornerR, cornerR),
                                )
                            }
                        }

                        BarDisplayMode.STACKED -> {
                            var accumulated = 0f
                            dataset.series.forEachIndexed { si, series ->
                                val value = series.values[ci]
                                val barH = chartH * (value / yMax * animProgress)
                                // Each segment sits on the ones before it, its bottom raised by
                                // the accumulated total scaled like barH. With chartH 200, yMax 60
                                // and values 10 then 20, the first segment is 33.3 tall at y 166.7
                                // and the second is 66.7 tall at y 100.
                                val y = chartH - accumulated / yMax * chartH * animProgress - barH
                                // Corners are square so adjoining stacked segments meet edge to
                                // edge.
                                drawRoundRect(
                                    color = colors[si],
                                    topLeft = Offset(groupStartX, y),
                                    size = Size(innerWidth, barH.coerceAtLeast(0f)),
                                    cornerRadius = CornerRadius.Zero,
                                )
                                // Accumulates raw data values, not pixels; the line above converts
                                // them through yMax and animProgress.
                                accumulated += value
                            }
                        }
                    }

                    // centerX is the middle of the slot's inner width, which is where both modes
                    // center their bars.
                    drawXAxisLabel(
                        scope = this,
                        label = category,
                        centerX = groupStartX + innerWidth / 2f,
                        style = style,
                        textMeasurer = textMeasurer,
                    )
                }
            }
        }

        // Legend (outside Canvas)
        if (showLegend && style.showLegend) {
            // The spacer is added only with the legend, so the layout has no trailing gap when the
            // legend is hidden.
            Spacer(Modifier.height(12.dp))
            ChartLegend(dataset.series, colors)
        }
    }
}
