/*
 * Three storage levels that a StorageKeySpec can name for its key.
 */
package com.belleria.core.common.store

enum class StorageLevel {
    SESSION,
    SECURE,
    PLAIN,
}
