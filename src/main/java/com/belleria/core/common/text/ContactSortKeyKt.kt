/*
 * Groups any list into alphabet index sections using ContactSortKey.
 */
@file:JvmName("ContactSortKeyKt")

package com.belleria.core.common.text

fun <T> groupByPinyinFirstLetter(
    items: List<T>,
    titleSelector: (T) -> String,
): List<AlphabetSection<T>> {
    if (items.isEmpty()) return emptyList()
    val sorted = items.sortedBy { item -> ContactSortKey.sortKey(titleSelector(item)) }
    // groupBy keeps the sorted order inside each section. '#' is compared as '{', which sorts
    // after 'Z', so that section comes last.
    return sorted
        .groupBy { item -> ContactSortKey.sectionLetter(titleSelector(item)) }
        .entries
        .sortedBy { (letter, _) -> if (letter == "#") "{" else letter }
        .map { (letter, items) -> AlphabetSection(letter = letter, items = items) }
}
