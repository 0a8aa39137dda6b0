/*
 * Kinds of search result, used to tag both items and sections.
 */
package com.belleria.feature.msg.ui

enum class UnifiedSearchType {
    FRIEND,
    MESSAGE,
    GROUP
}
