/*
 * One map marker: coordinates, title, optional snippet and newest-point flag.
 */
package com.belleria.app.ui.order

data class LogisticsMapPointUiModel(
    val latitude: Double,
    val longitude: Double,
    val title: String,
    val snippet: String? = null,
    val isLatest: Boolean = false,
)
