package io.github.vallevel.multiplot.axis

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.vallevel.multiplot.core.ChartMath
import io.github.vallevel.multiplot.core.ChartStyle

private const val Y_INTERVALS = 5

/**
 * Horizontal grid lines from 0 at the bottom of the canvas to [yMax] at its top, each with its
 * value right-aligned in the canvas's start padding.
 */
fun drawYAxis(scope: DrawScope, yMax: Float, style: ChartStyle, textMeasurer: TextMeasurer) = with(scope) {
    val labelStyle = TextStyle(color = style.labelColor, fontSize = 11.sp)
    for (i in 0..Y_INTERVALS) {
        // Canvas y grows downward, so i = 0 is the bottom edge; with a height of 224, i = 1 lands
        // at 179.2.
        val y = size.height - size.height * i / Y_INTERVALS
        drawLine(style.labelColor.copy(alpha = 0.15f), Offset(0f, y), Offset(size.width, y), strokeWidth = 1.dp.toPx())
        // With yMax 100 the labels read 0, 20, 40, 60, 80, 100.
        val layout = textMeasurer.measure(ChartMath.formatLabel(yMax * i / Y_INTERVALS), labelStyle)
        // A negative x puts the label outside the canvas, its right edge 8 dp before the start.
        drawText(layout, topLeft = Offset(-layout.size.width - 8.dp.toPx(), y - layout.size.height / 2f))
    }
}

/** A category label centred on [centerX], just below the plot. */
fun drawXAxisLabel(
    scope: DrawScope,
    label: String,
    centerX: Float,
    style: ChartStyle,
    textMeasurer: TextMeasurer,
    highlightColor: Color = style.labelColor,
    emphasize: Boolean = false,
) = with(scope) {
    val layout = textMeasurer.measure(
        label,
        TextStyle(color = highlightColor, fontSize = 11.sp, fontWeight = if (emphasize) FontWeight.Bold else FontWeight.Normal),
    )
    // Drawn below the canvas, so it only shows where room is left beneath it.
    drawText(layout, topLeft = Offset(centerX - layout.size.width / 2f, size.height + 8.dp.toPx()))
}
