package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.FIleUrlGenReq
import com.belleria.core.network.generated.mall.model.WrapperRespListString
import com.belleria.core.network.generated.mall.model.WrapperRespOssUploadPolicyResp

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * fileName, fileSize and scene are required. feedbackId, attachmentId and mimeType are dropped
 * from the query when null. fileSize is a Long count of bytes, so sizes above the Int range are
 * representable. presign is a POST, so the URL list travels in the body rather than the query.
 */
interface AppFileControllerApi {
    /**
     * 获取OSS上传策略
     * 获取OSS上传Policy，包含签名、OSS地址、回调URL等信息
     * Responses:
     *  - 200: OK
     *  - 400: Bad Request
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *
     * @param fileName 文件名
     * @param feedbackId 反馈ID
     * @param attachmentId 附件ID
     * @param fileSize 文件大小（字节）
     * @param mimeType 文件MIME类型
     * @param scene 使用场景
     */
    @GET("support/app/file/oss/policy")
    suspend fun appFileGetOssUploadPolicy(@Query("fileName") fileName: kotlin.String, @Query("feedbackId") feedbackId: kotlin.Long? = null, @Query("attachmentId") attachmentId: kotlin.String? = null, @Query("fileSize") fileSize: kotlin.Long, @Query("mimeType") mimeType: kotlin.String? = null, @Query("scene") scene: kotlin.String): Response<WrapperRespOssUploadPolicyResp>

    /**
     * 批量获取文件预签名下载链接
     * 批量获取文件预签名下载链接，用于访问私有存储的文件
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *
     * @param fileUrlGenReq  (optional)
     */
    @POST("support/app/file/oss/presign")
    suspend fun appFilePresign(@Body fileUrlGenReq: FIleUrlGenReq): Response<WrapperRespListString>

}
