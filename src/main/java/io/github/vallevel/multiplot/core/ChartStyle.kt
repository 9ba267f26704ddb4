package io.github.vallevel.multiplot.core

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The look shared by every chart. */
data class ChartStyle(
    val palette: List<Color> = listOf(
        Color(0xFF4C6EF5),
        Color(0xFFF59F00),
        Color(0xFF2F9E44),
        Color(0xFFE03131),
        Color(0xFF9C36B5),
        Color(0xFF1098AD),
    ),
    val backgroundColor: Color = Color(0xFFF8F9FA),
    val labelColor: Color = Color(0xFF495057),
    val cornerRadius: Dp = 12.dp,
    val animationDurationMs: Int = 800,
    val showLegend: Boolean = true,
) {
    /** Each series' own colour, else the palette's colour at its index, wrapping round. */
    fun resolveColors(series: List<ChartSeries>): List<Color> =
        series.mapIndexed { i, s -> s.color ?: palette[i % palette.size] }
}
