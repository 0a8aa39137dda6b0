/*
 * Declares a Retrofit suspend call that POSTs a presign-upload request to the agent endpoint and
 * returns the parsed response.
 */
package com.belleria.app.data.remote

import retrofit2.http.Body
import retrofit2.http.POST

interface AgentApi {

    @POST("agent/v0/oss/presign-upload")
    suspend fun presignUpload(@Body request: PresignUploadRequest): PresignUploadResponse
}
