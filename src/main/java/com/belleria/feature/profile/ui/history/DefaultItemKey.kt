package com.belleria.feature.profile.ui.history

// Default content type for lazy list items: every item has none.
internal val DefaultItemKey: (Any?) -> Any? = { null }
