package com.belleria.core.common.store

/**
 * Describes one stored key: its level, category and owning module.
 */
data class StorageKeySpec(
    val key: String,
    val level: StorageLevel,
    val category: String,
    val ttlMillis: Long? = null,
    val ownerModule: String,
)
