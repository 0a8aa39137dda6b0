/*
 * Holds immutable banner screen state, and every field has a default.
 */
package com.belleria.feature.service

data class ServiceUiState(
    val banners: List<String> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
)
