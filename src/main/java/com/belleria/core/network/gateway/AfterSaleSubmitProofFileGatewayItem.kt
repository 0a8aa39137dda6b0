/*
 * Pairs a proof file's name with its path for an after-sale submission.
 */
package com.belleria.core.network.gateway

data class AfterSaleSubmitProofFileGatewayItem(
    val fileName: String,
    val filePath: String
)
