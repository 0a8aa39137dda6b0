/*
 * The three kinds a discover recommendation can be, held in DiscoverRecommendationUiModel.kind.
 */
package com.belleria.feature.msg.ui.model

enum class DiscoverRecommendationKind {
    PERSON,
    CIRCLE,
    AGENT
}
