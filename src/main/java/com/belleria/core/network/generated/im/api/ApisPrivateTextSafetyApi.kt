/*
 * Exposes a single suspend Retrofit call that uploads a keyword dictionary by POSTing the request
 * body to the text-safety endpoint. The upload response is only available through body() when the
 * Response reports success.
 */
package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceTextSafetyUploadKeywordDictionaryResponse
import com.belleria.core.network.generated.im.model.PostUploadKeywordDictionaryRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApisPrivateTextSafetyApi {

    /**
     * 上传关键词词典。
     * @param postUploadKeywordDictionaryRequest
     * @return OK
     */
    @POST("im/private/text-safety/keyword-dictionary/upload")
    suspend fun postUploadKeywordDictionary(@Body postUploadKeywordDictionaryRequest: PostUploadKeywordDictionaryRequest): Response<BelleRiaAppsServerImInternalServiceTextSafetyUploadKeywordDictionaryResponse>

}
