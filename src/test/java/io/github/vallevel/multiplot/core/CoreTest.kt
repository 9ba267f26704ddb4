/*
 * Unit tests of the core helpers: the dataset maxima, niceMax rounding, label format and colour
 * resolution, each checked against worked inputs.
 */
package io.github.vallevel.multiplot.core

import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test

class CoreTest {
    @Test
    fun maxValuesOverSeveralSeriesAndNone() {
        val dataset = ChartDataset(
            listOf("a", "b", "c"),
            listOf(ChartSeries("x", listOf(10f, 40f, 5f)), ChartSeries("y", listOf(30f, 20f, 1f))),
        )
        assertEquals(40f, dataset.maxValue)
        // Per-category sums are 40, 60 and 6, so the stacked maximum is 60 while the largest
        // single value is 40.
        assertEquals(60f, dataset.maxStackedValue)
        val empty = ChartDataset(listOf("a"), emptyList())
        assertEquals(0f, empty.maxValue)
        // With no series each category sums to 0, so maxStackedValue gets its 0 from the sum
        // rather than from the fallback.
        assertEquals(0f, empty.maxStackedValue)
    }

    @Test
    fun niceMaxRoundsUpToOneTwoOrFiveTimesAPowerOfTen() {
        assertEquals(100f, ChartMath.niceMax(87f))
        assertEquals(200f, ChartMath.niceMax(120f))
        assertEquals(0.5f, ChartMath.niceMax(0.3f))
        // An exact power of ten stays as it is, since 1 × magnitude already reaches the value.
        assertEquals(100f, ChartMath.niceMax(100f))
        assertEquals(0.1f, ChartMath.niceMax(0.1f))
        assertEquals(1f, ChartMath.niceMax(0f))
        assertEquals(1f, ChartMath.niceMax(-5f))
    }

    @Test
    fun labelsShowWholeNumbersWithoutDecimals() {
        assertEquals("120", ChartMath.formatLabel(120f))
        // The expected string goes through the same format call, so the test holds whatever the
        // locale's decimal separator.
        assertEquals("%.1f".format(2.5f), ChartMath.formatLabel(2.5f))
    }

    @Test
    fun ownColourWinsAndPaletteWrapsRound() {
        val style = ChartStyle(palette = listOf(Color.Red, Color.Green))
        val series = listOf(
            ChartSeries("a", emptyList()),
            ChartSeries("b", emptyList(), Color.Blue),
            ChartSeries("c", emptyList()),
            ChartSeries("d", emptyList()),
        )
        // Series b's own colour doesn't shift the palette: c at index 2 wraps to Red and d at
        // index 3 to Green.
        assertEquals(listOf(Color.Red, Color.Blue, Color.Red, Color.Green), style.resolveColors(series))
    }
}
