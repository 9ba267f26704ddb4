package io.github.vallevel.multiplot.core

import androidx.compose.ui.graphics.Color

/** A named series of values, one per category, optionally with a colour of its own. */
data class ChartSeries(
    val name: String,
    val values: List<Float>,
    val color: Color? = null,
)

/** The categories of a chart and the series plotted over them. */
data class ChartDataset(
    val categories: List<String>,
    val series: List<ChartSeries>,
) {
    /** The largest value over all series, or 0f when there are no values. */
    val maxValue: Float
        get() = series.flatMap { it.values }.maxOrNull() ?: 0f

    /** The largest per-category sum over the series, or 0f when there are no values. */
    val maxStackedValue: Float
        get() = categories.indices.maxOfOrNull { ci -> series.map { it.values[ci] }.sum() } ?: 0f
}
