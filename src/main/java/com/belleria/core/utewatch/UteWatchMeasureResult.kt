/*
 * Outcome of one measurement command; errorMessage is set only on failure.
 */
package com.belleria.core.utewatch

data class UteWatchMeasureResult(
    val action: UteWatchMeasureAction,
    val requestParams: String,
    val success: Boolean,
    val responseJson: String,
    val errorMessage: String? = null
)
