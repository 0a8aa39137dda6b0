/*
 * Holds the relationship list screen state: which list kind it shows, starting in loading with no
 * error and no alphabet sections.
 */
package com.belleria.feature.msg

import com.belleria.core.common.text.AlphabetSection
import com.belleria.feature.msg.ui.model.RelationshipItemUiModel
import com.belleria.feature.msg.ui.model.RelationshipListKind

data class RelationshipListUiState(
    val kind: RelationshipListKind,
    val isLoading: Boolean = true,
    val error: String? = null,
    val alphabetSections: List<AlphabetSection<RelationshipItemUiModel>> = emptyList()
)
