/*
 * Declares Retrofit suspend endpoints for echat setup, banners and VOD video. Each call suspends
 * until the response is parsed into an ApiEnvelope around its typed payload. The upload sends the
 * video as a multipart part, while title, fileName, scene and coverUrl go in the query string;
 * Retrofit leaves out a null coverUrl.
 */
package com.belleria.core.network.api

import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ServiceApiService {

    /**
     * Both query values are non-null, so every request carries them.
     */
    @GET("/support/app/echat/initInfo")
    suspend fun getEchatInitInfo(
        @Query("customerType") customerType: String,
        @Query("shopMemberId") shopMemberId: String
    ): ApiEnvelope<EchatInitInfoData>

    /** Banner 轮播图列表 */
    @GET("/service/app/banner/list")
    suspend fun getBanners(): ApiEnvelope<List<String>>

    /** 获取 VOD 私有视频播放信息 */
    @GET("/support/app/vod/getPlayInfo")
    suspend fun getVodPlayInfo(
        @Query("videoId") videoId: String
    ): ApiEnvelope<VodPlayInfoData>

    /** 上传私有视频到 VOD */
    @Multipart
    @POST("/support/app/vod/uploadPrivateWithAccess")
    suspend fun uploadVodPrivateWithAccess(
        @Part video: MultipartBody.Part,
        @Query("title") title: String,
        @Query("fileName") fileName: String,
        @Query("coverUrl") coverUrl: String? = null,
        @Query("scene") scene: String
    ): ApiEnvelope<Map<String, Any?>>

}
