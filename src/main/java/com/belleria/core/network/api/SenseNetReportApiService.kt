/*
 * Declares the Retrofit suspend endpoints for reporting: a GET for report types and a POST for a
 * report with a JSON body.
 */
package com.belleria.core.network.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** 感知网举报：`/sense-net/v0/report`。 */
interface SenseNetReportApiService {
    /**
     * Both paths start with a slash, so Retrofit resolves them from the base URL's host root and
     * drops any base path.
     */
    @GET("/sense-net/v0/report/types")
    suspend fun listReportTypes(): List<SenseNetReportTypeOptionDto>

    @POST("/sense-net/v0/report")
    suspend fun createReport(@Body body: SenseNetCreateReportRequestDto): SenseNetCreateReportResponseDto
}
