/*
 * Holds a coordinate pair with a label and is visible only within this file.
 */
package com.belleria.feature.lumi.ui

private data class GoPlayMapNavigationTarget(
    val latitude: Double,
    val longitude: Double,
    val label: String,
)
