/*
 * Carries paging and optional filter values for a recommend square list request; unset filters
 * stay null, offset starts at 0 and size at 20.
 */
package com.belleria.app.data.model

data class RecommendSquareListParams(
    val offset: Long = 0,
    val size: Long = 20,
    val lat: Double? = null,
    val lon: Double? = null,
    val feedScope: String? = null,
    val contentType: String? = null,
    val cityAdcode: String? = null,
    val districtAdcode: String? = null,
    val sourceType: Int? = null,
    val keyword: String? = null,
)
