/*
 * Desktop demo that opens one window and draws the same three-series dataset three ways, one under
 * the other in a scrolling column.
 */
package io.github.vallevel.multiplot.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.singleWindowApplication
import io.github.vallevel.multiplot.bar.BarDisplayMode
import io.github.vallevel.multiplot.bar.MultiplotBarChart
import io.github.vallevel.multiplot.core.ChartDataset
import io.github.vallevel.multiplot.core.ChartSeries
import io.github.vallevel.multiplot.line.MultiplotLineChart

/** Shows a grouped and a stacked bar chart and a line chart of made-up figures. */
fun main() = singleWindowApplication(title = "multiplot example", state = WindowState(width = 720.dp, height = 900.dp)) {
    // None of the series sets its own colour. The stacked totals peak at 86 + 64 + 21 = 171 in
    // Jun, against a largest single value of 86.
    val dataset = ChartDataset(
        categories = listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun"),
        series = listOf(
            ChartSeries("Web", listOf(42f, 55f, 61f, 48f, 70f, 86f)),
            ChartSeries("Mobile", listOf(30f, 38f, 35f, 52f, 58f, 64f)),
            ChartSeries("Store", listOf(12f, 9f, 15f, 18f, 14f, 21f)),
        ),
    )
    // Scrolling lets the three charts and the 32 dp spacing run past the window's 900 dp height.
    Column(Modifier.verticalScroll(rememberScrollState()).padding(24.dp), verticalArrangement = Arrangement.spacedBy(32.dp)) {
        MultiplotBarChart(dataset)
        // Only the display mode differs from the chart above.
        MultiplotBarChart(dataset, displayMode = BarDisplayMode.STACKED)
        MultiplotLineChart(dataset)
    }
}
