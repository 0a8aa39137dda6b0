package com.belleria.feature.lumi.data

/** GO-核销：扫码预览入参。 */
data class GoPlayActivityVerifyPreviewRequest(
    val qrPayload: String,
)
