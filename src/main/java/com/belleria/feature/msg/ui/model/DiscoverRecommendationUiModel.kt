/*
 * Immutable display data for one discover recommendation card; badge and avatarUrl default to
 * null, and ctaText defaults to a fixed label.
 */
package com.belleria.feature.msg.ui.model

data class DiscoverRecommendationUiModel(
    val id: String,
    val kind: DiscoverRecommendationKind,
    val title: String,
    val subtitle: String,
    val description: String,
    val badge: String? = null,
    val ctaText: String = "打招呼",
    val avatarUrl: String? = null
)
