package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.AliyunNlsRequest
import com.belleria.core.network.generated.mall.model.WrapperRespString

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths have no leading slash, so they resolve under the Retrofit base URL's path. A null format
 * or sampleRate is left out of the query entirely, and per the docs a missing format is
 * auto-detected. audioAddress is required and is URL-encoded as a query value.
 */
interface AppAudioConvertControllerApi {
    /**
     * 音频转文本
     * 将音频文件转换为文本。
     * Responses:
     *  - 200: OK
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *  - 404: Not Found
     *
     * @param audioAddress 音频地址
     * @param format 音频格式，为空时自动识别
     * @param sampleRate 音频采样率，单位Hz
     */
    @GET("support/app/audio/convert")
    suspend fun appAudioConvertAudio2Text(@Query("audioAddress") audioAddress: kotlin.String, @Query("format") format: kotlin.String? = null, @Query("sampleRate") sampleRate: kotlin.Int? = null): Response<WrapperRespString>

    /**
     * 转换音频为文本
     * 实时识别转写
     * Responses:
     *  - 200: OK
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *  - 404: Not Found
     *
     * @param aliyunNlsRequest  (optional)
     */
    @POST("support/app/audio/convert/text")
    suspend fun appAudioConvertConvertAudio2Text(@Body aliyunNlsRequest: AliyunNlsRequest): Response<WrapperRespString>

}
