/*
 * Orders relationship items by their titles' natural order, using the standard `compareValues`, so
 * any two items compare consistently.
 */
package com.belleria.feature.msg

import com.belleria.feature.msg.ui.model.RelationshipItemUiModel

import kotlin.comparisons.compareValues

/** 按标题自然序排列关系项。 */
internal class RelationshipTitleComparator : Comparator<RelationshipItemUiModel> {
    override fun compare(a: RelationshipItemUiModel, b: RelationshipItemUiModel): Int =
        compareValues(a.title, b.title)
}
