package com.belleria.core.common.store

/**
 * Describes one stored key: its level, namespace and owning module.
 */
data class StorageKeySpec(
    val key: String,
    val level: StorageLevel,
    val namespace: String,
    val ttlMillis: Long? = null,
    val ownerModule: String,
)
