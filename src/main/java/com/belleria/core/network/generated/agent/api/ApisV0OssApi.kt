/*
 * Wraps the object-storage calls under agent/v0/oss. One call gets a preview URL for an object
 * key, one asks for a presigned upload, and one uploads through the server with a JSON body.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GetPreviewURLResponse
import com.belleria.core.network.generated.agent.model.PresignUploadRequest
import com.belleria.core.network.generated.agent.model.PresignUploadResponse
import com.belleria.core.network.generated.agent.model.UploadFileRequest
import com.belleria.core.network.generated.agent.model.UploadResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApisV0OssApi {
    @GET("agent/v0/oss/preview_url")
    suspend fun getPreviewURL(
        @Query("objectKey") objectKey: String,
    ): Response<GetPreviewURLResponse>

    @POST("agent/v0/oss/presign-upload")
    suspend fun presignUpload(
        @Body presignUploadRequest: PresignUploadRequest,
    ): Response<PresignUploadResponse>

    @POST("agent/v0/oss/upload")
    suspend fun uploadFile(
        @Body uploadFileRequest: UploadFileRequest,
    ): Response<UploadResponse>

}
