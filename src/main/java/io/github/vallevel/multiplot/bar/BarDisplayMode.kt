package io.github.vallevel.multiplot.bar

/** How [MultiplotBarChart] lays out the series of one category: side by side, or on top of each other. */
enum class BarDisplayMode { GROUPED, STACKED }
