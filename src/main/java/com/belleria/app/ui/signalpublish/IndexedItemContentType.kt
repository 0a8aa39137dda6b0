package com.belleria.app.ui.signalpublish

// Reads the item but reports no content type.
private class IndexedItemContentType(private val items: List<Any?>) : (Int) -> Any? { override fun invoke(index: Int): Any? { items[index]; return null } }
