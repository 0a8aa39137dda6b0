package com.belleria.app.ui.explore

/** Rectangle for hit-testing, in stage dp. */
data class ExploreCarouselCardFrame(
    val left: Float,
    val top: Float,
    val width: Float,
    val height: Float,
    val cornerRadius: Float,
    val zIndex: Float,
)
