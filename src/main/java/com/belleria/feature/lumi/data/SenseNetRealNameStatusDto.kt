/*
 * Holds a nullable verified flag that defaults to null when not supplied.
 */
package com.belleria.feature.lumi.data

data class SenseNetRealNameStatusDto(
    val verified: Boolean? = null,
)
