package com.belleria.core.network.api

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * All POST paths are under `/support/...`. Each response is wrapped in [ApiEnvelope];
 * the path and request/response bodies are forwarded unchanged.
 */
interface SupportApiService {

    /** POST `/support/platform/ocr/idCard` — ID-card OCR. */
    @POST("/support/platform/ocr/idCard")
    suspend fun recognizeIdCard(@Body body: Map<String, String>): ApiEnvelope<SupportIdCardOcrData>

    /** POST `/support/platform/ocr/businessLicense` — business-license OCR. */
    @POST("/support/platform/ocr/businessLicense")
    suspend fun recognizeBusinessLicense(@Body body: Map<String, String>): ApiEnvelope<SupportBusinessLicenseOcrData>

    /**
     * POST `/support/app/address/extractAddress` — extracts an address from the request body.
     * Wraps its payload in [ApiEnvelope]; forwarded unchanged.
     */
    @POST("/support/app/address/extractAddress")
    suspend fun extractAddress(@Body body: Map<String, String>): ApiEnvelope<ExtractAddressData>

    // ---- Speech-to-text ----
    @POST("/support/app/audio/convert/text")
    suspend fun audioConvertText(@Body body: AudioConvertTextRequest): ApiEnvelope<Any?>
}
