/*
 * Two composable rows turn a list of series and a matching list of colours into on-screen keys:
 * ChartLegend pairs a dot with each name, and ChartStatPills pairs each name with the total of its
 * values. Both take a series' colour from colors at the series' position, so colors needs at least
 * as many entries as series, which ChartStyle.resolveColors gives for the same list.
 */
package io.github.vallevel.multiplot.legend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.vallevel.multiplot.core.ChartMath
import io.github.vallevel.multiplot.core.ChartSeries

/** One entry a series: a swatch in its colour and its name. */
@Composable
fun ChartLegend(series: List<ChartSeries>, colors: List<Color>) {
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        series.forEachIndexed { i, s ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The clip rounds the 10 dp box before the background fills it, so the colour
                // takes the circle's shape.
                Box(Modifier.size(10.dp).clip(CircleShape).background(colors[i]))
                Text(s.name, fontSize = 12.sp)
            }
        }
    }
}

/** One pill a series, tinted with its colour, with its name and the sum of its values. */
@Composable
fun ChartStatPills(series: List<ChartSeries>, colors: List<Color>, modifier: Modifier = Modifier) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each pill's tint is the series colour at 14% opacity, behind the name and total.
        series.forEachIndexed { i, s ->
            Row(
                Modifier.clip(RoundedCornerShape(50)).background(colors[i].copy(alpha = 0.14f))
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(s.name, fontSize = 12.sp)
                // Sums use the axis label format: values 30 and 60 give "90", while 2 and 0.5 give
                // 2.5 with one decimal.
                Text(ChartMath.formatLabel(s.values.sum()), fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
