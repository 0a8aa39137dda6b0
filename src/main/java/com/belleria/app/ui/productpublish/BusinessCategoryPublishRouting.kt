/*
 * Orders business formats for the publish picker: catering formats go first, and one second-hand
 * circulation placeholder entry is added at the end.
 */
package com.belleria.app.ui.productpublish

import com.belleria.feature.profile.IdentityAuthBusinessFormat

/** “业务分类（业务形式）”的展示与置顶规则。 */
object BusinessCategoryPublishRouting {
    /** “闲置流转”占位业务形式的 ID */
    const val SECOND_HAND_CIRCULATION_FORMAT_PLACEHOLDER_ID = -9001L

    fun isCateringBusinessFormatTitle(title: String): Boolean = title.contains("餐饮")

    fun orderedBusinessFormats(formats: List<IdentityAuthBusinessFormat>): List<IdentityAuthBusinessFormat> {
        // The two filter passes keep the input order within each group, so the catering group and
        // the rest are each left in their original sequence.
        val catering = formats.filter { isCateringBusinessFormatTitle(it.title) }
        val rest = formats.filter { !isCateringBusinessFormatTitle(it.title) }
        return catering + rest
    }

    fun formatsWithSecondHandAppended(formats: List<IdentityAuthBusinessFormat>): MutableList<IdentityAuthBusinessFormat> {
        val list = orderedBusinessFormats(formats).toMutableList()
        // Returns early when an entry with the placeholder ID is already present, so repeated
        // calls never add it twice.
        if (list.any { it.value == SECOND_HAND_CIRCULATION_FORMAT_PLACEHOLDER_ID }) {
            return list
        }
        list.add(
            IdentityAuthBusinessFormat(
                SECOND_HAND_CIRCULATION_FORMAT_PLACEHOLDER_ID,
                "闲置流转",
                "",
                "闲置流转",
            )
        )
        return list
    }
}
