/*
 * Declares Retrofit endpoints to create, read, list, update and delete dish database entries. The
 * single-entry calls put a non-null id into the path segment. Create posts to the collection path
 * and gets back a wrapped Long, while update and delete get back wrapped Booleans. Each call is a
 * suspend function returning the raw Retrofit Response, so callers check the status before reading
 * the body.
 */
package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.DishDatabaseInsertReq
import com.belleria.core.network.generated.mall.model.DishDatabaseUpdateReq
import com.belleria.core.network.generated.mall.model.WrapperRespBoolean
import com.belleria.core.network.generated.mall.model.WrapperRespDishDatabaseResp
import com.belleria.core.network.generated.mall.model.WrapperRespLong
import com.belleria.core.network.generated.mall.model.WrapperRespPageDataRespDishDatabaseResp
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface DishDatabaseControllerApi {

    @GET("product/app/dish-database/{id}")
    suspend fun dishDatabaseGet(@Path("id") id: Long): Response<WrapperRespDishDatabaseResp>

    /**
     * Every filter defaults to null, and Retrofit leaves null query values out of the URL, so a
     * bare call sends no paging or name filter at all.
     */
    @GET("product/app/dish-database")
    suspend fun dishDatabaseList(@Query("current") current: Int? = null, @Query("pageSize") pageSize: Int? = null, @Query("name") name: String? = null, @Query("currentOffset") currentOffset: Int? = null): Response<WrapperRespPageDataRespDishDatabaseResp>

    @PUT("product/app/dish-database/{id}")
    suspend fun dishDatabaseUpdate(@Path("id") id: Long, @Body dishDatabaseUpdateReq: DishDatabaseUpdateReq): Response<WrapperRespBoolean>

    @POST("product/app/dish-database")
    suspend fun dishDatabaseCreate(@Body dishDatabaseInsertReq: DishDatabaseInsertReq): Response<WrapperRespLong>

    @DELETE("product/app/dish-database/{id}")
    suspend fun dishDatabaseDelete(@Path("id") id: Long): Response<WrapperRespBoolean>
}
