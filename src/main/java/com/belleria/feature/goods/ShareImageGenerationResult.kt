/*
 * Carries an optional image URL and an optional error message, both null by default.
 */
package com.belleria.feature.goods

data class ShareImageGenerationResult(
    val imageUrl: String? = null,
    val errorMessage: String? = null
)
