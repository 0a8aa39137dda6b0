/*
 * Groups deck card sizes in dp and derives the stage height from the front card.
 */
package com.belleria.app.ui.explore

import androidx.compose.ui.unit.Dp

data class ExploreAiSocialDeckLayoutSpec(
    val cardWidth: Dp,
    val cardBorderRadius: Dp,
    val deckStageExtraWidth: Dp,
    val deckLayerScale: Float,
    val frontHeight: Dp,
    val layer2Height: Dp,
) {
    val deckStageHeight: Dp
        get() = frontHeight + ExploreAiSocialDeckStageExtraHeight

    companion object {
        /**
         * Getter, so each access rebuilds the spec from the fixed host arguments below.
         */
        val design: ExploreAiSocialDeckLayoutSpec
            get() = exploreAiSocialDeckLayoutSpecForHost(375f, 900f, 375f)
    }
}
