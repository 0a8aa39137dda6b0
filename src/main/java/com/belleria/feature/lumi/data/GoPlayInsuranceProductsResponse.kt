/*
 * Wraps the product list, which is null rather than empty when not given.
 */
package com.belleria.feature.lumi.data

data class GoPlayInsuranceProductsResponse(
    val products: List<GoPlayInsuranceProductDto>? = null,
)
