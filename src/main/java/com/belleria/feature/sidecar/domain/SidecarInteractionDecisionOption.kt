/*
 * One choice offered in an interaction decision, with its display text and style.
 */
package com.belleria.feature.sidecar.domain

data class SidecarInteractionDecisionOption(
    val id: String,
    val title: String,
    val description: String,
    val style: SidecarInteractionDecisionStyle,
)
