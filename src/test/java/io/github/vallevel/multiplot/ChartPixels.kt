package io.github.vallevel.multiplot

import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onRoot
import kotlin.math.roundToInt

/** The chart as drawn: the ARGB colour at a point given in dp from the top left. */
fun ComposeContentTestRule.pixelAt(): (Float, Float) -> Int {
    // One snapshot: the returned function reads this frame, so call again after time advances.
    val pixels = onRoot().captureToImage().toPixelMap()
    val scale = density.density
    // At density 2, 10.3 dp reads pixel 21.
    return { x, y -> pixels[(x * scale).roundToInt(), (y * scale).roundToInt()].toArgb() }
}
