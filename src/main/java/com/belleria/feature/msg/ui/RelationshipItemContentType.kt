package com.belleria.feature.msg.ui

/**
 * Headers and items all report the same null type, so the lazy list does not tell them apart by
 * type.
 */
internal class RelationshipItemContentType(
    private val items: List<RelationshipListRow>,
) : (Int) -> Any? {
    // All rows share the default (null) content type.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
