/*
 * Immutable record of one request's parameters, response JSON and success flag; error message and
 * upload status default to null.
 */
package com.belleria.feature.bracelet

data class BraceletHistoryDialogState(
    val title: String,
    val requestParams: String,
    val responseJson: String,
    val success: Boolean,
    val errorMessage: String? = null,
    val uploadStatus: String? = null,
)
