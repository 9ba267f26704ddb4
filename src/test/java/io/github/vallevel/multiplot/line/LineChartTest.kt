/*
 * Checks MultiplotLineChart through drawn pixels and text nodes. The first test stops the test
 * clock and samples the canvas part way into the draw-in animation and again after it ends,
 * locating points from the known plot bounds at 360 dp width. The second swaps the dataset through
 * state and checks when the legend and the empty-data message appear.
 */
package io.github.vallevel.multiplot.line

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.unit.dp
import io.github.vallevel.multiplot.core.ChartDataset
import io.github.vallevel.multiplot.core.ChartSeries
import io.github.vallevel.multiplot.core.ChartStyle
import io.github.vallevel.multiplot.pixelAt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test

class LineChartTest {
    @get:Rule
    val rule = createComposeRule()

    private val categories = listOf("a", "b", "c")

    @Test
    fun lineDrawsInThroughItsPointsWithTheAreaTintedBelow() {
        val style = ChartStyle()
        rule.mainClock.autoAdvance = false
        rule.setContent {
            MultiplotLineChart(ChartDataset(categories, listOf(ChartSeries("x", listOf(20f, 50f, 80f)))), Modifier.width(360.dp))
        }
        // The plot is 296 x 186 dp, 48 dp from the left and 16 from the top; yMax is 100, so the
        // middle point (50) stands at its centre.
        val x = 48f + 148f
        val y = 16f + 93f
        rule.mainClock.advanceTimeBy(200)
        // After 200 ms the line hasn't yet reached past the middle point, so 2 dp to its right is
        // still background.
        assertEquals(style.backgroundColor.toArgb(), rule.pixelAt()(x + 2f, y))

        rule.mainClock.advanceTimeBy(2000)
        val pixel = rule.pixelAt()
        // Once the animation ends, the line passes through the middle point.
        assertEquals(style.palette[0].toArgb(), pixel(x + 2f, y))
        // 30 dp below the line lies in the tinted area; 30 dp above it, only background.
        assertNotEquals(style.backgroundColor.toArgb(), pixel(x, y + 30f))
        assertEquals(style.backgroundColor.toArgb(), pixel(x, y - 30f))
        // The last point (80) sits on the plot's right edge, and its dot shows whole past it.
        assertEquals(style.palette[0].toArgb(), pixel(48f + 296f + 3f, 16f + 37.2f))
    }

    @Test
    fun legendOnlyForSeveralSeriesAndAMessageWithoutData() {
        val one = ChartSeries("Visits", listOf(1f, 2f, 3f))
        val two = ChartSeries("Orders", listOf(3f, 2f, 1f))
        // Held in state, so assigning a new dataset recomposes the chart before the next node
        // query.
        var dataset by mutableStateOf(ChartDataset(categories, listOf(one, two)))
        rule.setContent { MultiplotLineChart(dataset) }

        // With two series, each name appears once, in the legend.
        rule.onAllNodesWithText("Visits").assertCountEquals(1)
        rule.onAllNodesWithText("Orders").assertCountEquals(1)

        dataset = ChartDataset(categories, listOf(one))
        // A single series gets no legend.
        rule.onAllNodesWithText("Visits").assertCountEquals(0)

        // All-zero values count as no data, so the chart shows its message instead.
        dataset = ChartDataset(categories, listOf(ChartSeries("Visits", listOf(0f, 0f, 0f))))
        rule.onAllNodesWithText("No data for this period").assertCountEquals(1)
    }
}
