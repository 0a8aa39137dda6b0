package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.LocalLifeUpdateReq
import com.belleria.core.network.generated.mall.model.WrapperRespLocalLifeDetailResp
import com.belleria.core.network.generated.mall.model.WrapperRespVoid

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Detail takes no arguments, so the caller never picks the shop. updateShop returns
 * WrapperRespVoid, so success is judged from the HTTP status and the wrapper, not from a returned
 * shop. These paths start with commodity/, unlike the product/ prefix used by the commodity
 * endpoints.
 */
interface AppLocalLifeShopControllerApi {
    /**
     * 获取 local life店铺详情
     * 查询 商家 发布的 local life 店铺详情
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *  - 404: Not Found
     */
    @GET("commodity/app/locallife/shop/detail")
    suspend fun appLocalLifeShopDetail(): Response<WrapperRespLocalLifeDetailResp>

    /**
     * 更新商家local life店铺
     * Responses:
     *  - 200: OK
     *  - 201: Created
     *  - 401: Unauthorized
     *  - 403: Forbidden
     *  - 404: Not Found
     *
     * @param localLifeUpdateReq  (optional)
     */
    @POST("commodity/app/locallife/shop/updateShop")
    suspend fun appLocalLifeShopUpdateShop(@Body localLifeUpdateReq: LocalLifeUpdateReq): Response<WrapperRespVoid>

}
