/*
 * Holds a tag name with an optional description that defaults to null.
 */
package com.belleria.core.common.model

data class ServiceTagItem(
    val name: String,
    val description: String? = null
)
