/*
 * Selects the chevron drawn by RelationshipSectionEntryCard: a trailing right arrow or a leading
 * left arrow.
 */
package com.belleria.feature.msg.ui.components

enum class RelationshipSectionEntryChevron {
    Forward,
    Back,
}
