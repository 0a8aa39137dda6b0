package com.belleria.feature.msg.ui

/**
 * Maps every item to a null key, so Compose falls back to position-based keys.
 */
private inline val NullItemKey: (Any) -> Any?
    get() = { null }
