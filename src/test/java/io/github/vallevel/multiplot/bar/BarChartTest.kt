/*
 * Checks MultiplotBarChart by reading back drawn pixels and text nodes. The first two tests fix
 * the width at 360 dp and switch off pills and legend, so the plot's bounds are known and points
 * can be worked out in dp; pixelAt scales them by the density. The stacked test stops the test
 * clock to sample the bars mid-animation before running it to the end, and the last test changes
 * state so that recomposition shows or hides the pills and legend.
 */
package io.github.vallevel.multiplot.bar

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
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class BarChartTest {
    @get:Rule
    val rule = createComposeRule()

    private val style = ChartStyle()
    private val first = style.palette[0].toArgb()
    private val second = style.palette[1].toArgb()

    // 360dp wide with no pills or legend: the plot is 300 x 224 dp, 44 dp from the left and 16 from the top.
    private fun draw(dataset: ChartDataset, mode: BarDisplayMode) = rule.setContent {
        MultiplotBarChart(dataset, Modifier.width(360.dp), mode, showStatPills = false, showLegend = false)
    }

    @Test
    fun groupedBarsStandSideBySideInTheirSeriesColours() {
        val dataset = ChartDataset(
            listOf("a", "b", "c"),
            listOf(ChartSeries("x", listOf(80f, 40f, 60f)), ChartSeries("y", listOf(50f, 90f, 30f))),
        )
        draw(dataset, BarDisplayMode.GROUPED)
        // Three categories share the 300 dp width, 100 dp each; the sample row 5 dp above the
        // plot's bottom lies inside both bars, since neither value is zero.
        val pixel = rule.pixelAt()
        // The first group's bars: 10 dp in, each (80 dp - 6 px) / 2 wide.
        val barWidth = 40f - 3f / rule.density.density
        val y = 16f + 224f - 5f
        assertEquals(first, pixel(44f + 10f + barWidth / 2, y))
        // Past the first bar's width and the gap after it, this point falls inside the second bar.
        assertEquals(second, pixel(44f + 10f + barWidth * 1.5f + 3f / rule.density.density, y))
    }

    @Test
    fun stackedSegmentStandsDirectlyAboveTheOneBelowAsTheBarsGrow() {
        val dataset = ChartDataset(
            listOf("a", "b"),
            listOf(ChartSeries("x", listOf(30f, 60f)), ChartSeries("y", listOf(20f, 30f))),
        )
        // With auto-advance off, the animation moves only when the test advances the clock.
        rule.mainClock.autoAdvance = false
        draw(dataset, BarDisplayMode.STACKED)
        // yMax 100: the first segment ends 30% up the plot, the second 50% up.
        val x = 44f + 75f
        // The category totals are 50 and 90. x is the centre of the first of two 150 dp
        // categories, and the boundary 30% up lies 224 × 0.7 = 156.8 dp below the plot's top.
        val boundary = 16f + 224f * 0.7f

        rule.mainClock.advanceTimeBy(200)
        val growing = rule.pixelAt()
        // Scanning up from the plot's bottom row while the pixel is the first colour finds the top
        // of the growing first segment.
        var top = 16f + 224f - 1f
        while (growing(x, top) == first) top--
        assertTrue(top > boundary + 4f)
        assertEquals(second, growing(x, top - 1f))

        // 2000 ms is far past ChartStyle's default animationDurationMs of 800, so the bars are at
        // full height.
        rule.mainClock.advanceTimeBy(2000)
        val pixel = rule.pixelAt()
        assertEquals(first, pixel(x, boundary + 4f))
        assertEquals(second, pixel(x, boundary - 4f))
        // 4 dp above the 50% line, past the stack's total of 50, only background shows.
        assertEquals(style.backgroundColor.toArgb(), pixel(x, 16f + 224f * 0.5f - 4f))
        // The grid line at 60, drawn under the plot.
        assertNotEquals(style.backgroundColor.toArgb(), pixel(x, 16f + 224f * 0.4f))
    }

    @Test
    fun pillsAndLegendShowUnlessGated() {
        val dataset = ChartDataset(
            listOf("a", "b"),
            listOf(ChartSeries("Sales", listOf(30f, 60f)), ChartSeries("Returns", listOf(2f, 0.5f))),
        )
        var pills by mutableStateOf(true)
        var legend by mutableStateOf(true)
        var chartStyle by mutableStateOf(ChartStyle())
        rule.setContent {
            MultiplotBarChart(dataset, style = chartStyle, showStatPills = pills, showLegend = legend)
        }
        fun shown(text: String, count: Int) = rule.onAllNodesWithText(text).assertCountEquals(count)

        // Each name appears in its pill and in the legend; the pills show the sums 90 and 2.5, the
        // latter built with the same default-locale pattern as ChartMath.formatLabel.
        shown("Sales", 2)
        shown("Returns", 2)
        shown("90", 1)
        shown("%.1f".format(2.5f), 1)

        pills = false
        shown("Sales", 1)
        shown("90", 0)

        pills = true
        legend = false
        shown("Sales", 1)
        shown("90", 1)

        legend = true
        // With the style's showLegend off, the test expects pills and legend both gone even though
        // both parameters are true.
        chartStyle = ChartStyle(showLegend = false)
        shown("Sales", 0)
        shown("90", 0)
    }
}
