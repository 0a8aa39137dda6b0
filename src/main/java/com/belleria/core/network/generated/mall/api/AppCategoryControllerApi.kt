/*
 * Declares a single Retrofit suspend POST that sends a list of category IDs as the request body
 * and returns the matching categories inside a Response.
 */
package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.CommonIdListReq
import com.belleria.core.network.generated.mall.model.WrapperRespListCategoryResp

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * On a non-2xx status, Retrofit leaves the Response body null, so callers read errorBody instead.
 */
interface AppCategoryControllerApi {
    /**
     * 获取商品分类
     * 根据商品分类id列表获取商品分类信息
     * Responses:
     *  - 200: OK
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *  - 404: Not Found
     *
     * @param commonIdListReq  (optional)
     */
    @POST("product/app/category/getCategoriesByIds")
    suspend fun appCategoryGetCategoriesByIds(@Body commonIdListReq: CommonIdListReq): Response<WrapperRespListCategoryResp>

}
