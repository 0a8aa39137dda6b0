package com.belleria.app.ui.explore

private const val SHOPPING_EXPLORE_PAGE_SIZE = 20

/**
 * Image-less groups are flattened recursively; distinctBy keeps only the first node per id, so a
 * category reached through two branches appears once.
 */
internal fun ShoppingCategory.displaySubcategories(): List<ShoppingCategory> {
    return children
        .flatMap { it.toDisplayNodes() }
        .distinctBy { it.id }
}

// A category without an image that has displayable descendants is replaced by those descendants;
// otherwise the category itself is shown as a leaf.
private fun ShoppingCategory.toDisplayNodes(): List<ShoppingCategory> {
    val expandedChildren = children.flatMap { it.toDisplayNodes() }
    val shouldExpandGroup = imageUrl.isNullOrBlank() && expandedChildren.isNotEmpty()
    // A leaf drops its children, so every display node is flat.
    return if (shouldExpandGroup) expandedChildren else listOf(copy(children = emptyList()))
}

internal fun ShoppingCategory.findDescendant(categoryId: String?): ShoppingCategory? {
    // A null or blank id never matches, even a category whose own id is blank.
    if (categoryId.isNullOrBlank()) return null
    if (id == categoryId) return this
    return children.firstNotNullOfOrNull { child -> child.findDescendant(categoryId) }
}
