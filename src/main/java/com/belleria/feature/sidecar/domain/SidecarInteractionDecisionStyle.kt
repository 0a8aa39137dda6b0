/*
 * The visual emphasis of a decision option: primary, secondary or destructive.
 */
package com.belleria.feature.sidecar.domain

enum class SidecarInteractionDecisionStyle {
    PRIMARY,
    SECONDARY,
    DESTRUCTIVE,
}
