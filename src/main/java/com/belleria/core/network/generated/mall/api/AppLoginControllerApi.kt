/*
 * Declares Retrofit suspend endpoints for member login and identity authentication, all under the
 * member/app/login path. The Apple, Google, Huawei, Line and Wechat logins post the same
 * AppThirdLoginCommonReq body. Those five, phone login and one-click login all return
 * WrapperRespAppMemberLoginResp. The remaining calls cover the login SMS code, token refresh,
 * logout, registration detail confirmation and authentication detail or summary queries. Each call
 * returns a Retrofit Response, so callers must check the HTTP status before reading the wrapped
 * body, which may be null on failure. Only appLoginGetRegisterDetailByLocalLifeType takes the
 * nested enum, as its type query parameter.
 */
package com.belleria.core.network.generated.mall.api

import com.belleria.core.network.generated.mall.model.AppMemberOneClickLoginReq
import com.belleria.core.network.generated.mall.model.AppThirdLoginCommonReq
import com.belleria.core.network.generated.mall.model.MemberInfoUpdateRegisterDetailReq
import com.belleria.core.network.generated.mall.model.MobileMemberLoginReq
import com.belleria.core.network.generated.mall.model.PhoneLoginSmsCode
import com.belleria.core.network.generated.mall.model.UpdateRegisterDetailReq
import com.belleria.core.network.generated.mall.model.WrapperRespAppMemberAuthSummaryResp
import com.belleria.core.network.generated.mall.model.WrapperRespAppMemberLoginResp
import com.belleria.core.network.generated.mall.model.WrapperRespBoolean
import com.belleria.core.network.generated.mall.model.WrapperRespInteger
import com.belleria.core.network.generated.mall.model.WrapperRespListMemberConfigGroupResp
import com.belleria.core.network.generated.mall.model.WrapperRespMemberInfoUpdateDetailResp
import com.belleria.core.network.generated.mall.model.WrapperRespObject
import com.belleria.core.network.generated.mall.model.WrapperRespVoid
import com.squareup.moshi.Json
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * API operations for app/login
 */
interface AppLoginControllerApi {
    /** Enums for @Query parameters */

    enum class TypeAppLoginGetRegisterDetailByLocalLifeType(val value: String) {
        /**
         * The Json name, the constructor value and the constant name are the same string, so Moshi
         * JSON output and Retrofit's default query conversion (the enum's toString, which is its
         * name) agree. Renaming the constant alone would change the query text but not value or
         * the Json name.
         */
        @Json(name = "PERSONAL")
        PERSONAL("PERSONAL"),
        /**
         * The underscore is part of the wire string. With Retrofit's default conversion, passing
         * this constant yields the query type=PERSONAL_BUSINESS, identical to its value field.
         */
        @Json(name = "PERSONAL_BUSINESS")
        PERSONAL_BUSINESS("PERSONAL_BUSINESS"),
        /**
         * This is the last of three allowed values for the type query. The parameter is non-null,
         * so a caller must always pick one of these constants and cannot omit the query.
         */
        @Json(name = "ENTERPRISE")
        ENTERPRISE("ENTERPRISE"),
    }

    /**
     * AppleLogin
     */
    @POST("member/app/login/appleLogin")
    suspend fun appLoginAppleLogin(
        @Body appThirdLoginCommonReq: AppThirdLoginCommonReq
    ): Response<WrapperRespAppMemberLoginResp>

    /**
     * 提交包认证
     */
    @POST("member/app/login/auth/update")
    suspend fun appLoginAuthUpdate(
        @Body memberInfoUpdateRegisterDetailReq: MemberInfoUpdateRegisterDetailReq
    ): Response<WrapperRespVoid>

    /**
     * 查看是否显示身份认证
     */
    @GET("member/app/login/displayIdentityAuth")
    suspend fun appLoginDisplayIdentityAuth(): Response<WrapperRespInteger>

    /**
     * 认证信息查看
     */
    @GET("member/app/login/auth/summary")
    suspend fun appLoginGetAuthSummary(): Response<WrapperRespAppMemberAuthSummaryResp>

    /**
     * validateId
     * version
     */
    @GET("member/app/login/auth/detail")
    suspend fun appLoginGetMemberRegisterDetail(
        @Query("validateId") validateId: Long,
        @Query("version") version: Int? = null,
    ): Response<WrapperRespMemberInfoUpdateDetailResp>

    /**
     * type
     */
    @GET("member/app/login/detailByLocalLifeType")
    suspend fun appLoginGetRegisterDetailByLocalLifeType(
        @Query("type") type: TypeAppLoginGetRegisterDetailByLocalLifeType
    ): Response<WrapperRespListMemberConfigGroupResp>

    /**
     * GoogleLogin
     */
    @POST("member/app/login/googleLogin")
    suspend fun appLoginGoogleLogin(
        @Body appThirdLoginCommonReq: AppThirdLoginCommonReq
    ): Response<WrapperRespAppMemberLoginResp>

    /**
     * HuaweiLogin
     */
    @POST("member/app/login/huaweiLogin")
    suspend fun appLoginHuaweiLogin(
        @Body appThirdLoginCommonReq: AppThirdLoginCommonReq
    ): Response<WrapperRespAppMemberLoginResp>

    /**
     * LineLogin
     */
    @POST("member/app/login/lineLogin")
    suspend fun appLoginLineLogin(
        @Body appThirdLoginCommonReq: AppThirdLoginCommonReq
    ): Response<WrapperRespAppMemberLoginResp>

    /**
     * logOut
     */
    @GET("member/app/login/logOut")
    suspend fun appLoginLogOut(): Response<WrapperRespVoid>

    /**
     * oneClickLogin
     */
    @POST("member/app/login/oneClickLogin")
    suspend fun appLoginOneClickLogin(
        @Body appMemberOneClickLoginReq: AppMemberOneClickLoginReq
    ): Response<WrapperRespAppMemberLoginResp>

    /**
     * login
     */
    @POST("member/app/login/phoneLogin")
    suspend fun appLoginPhoneLogin(
        @Body mobileMemberLoginReq: MobileMemberLoginReq
    ): Response<WrapperRespAppMemberLoginResp>

    /**
     * 刷新TOKEN
     */
    @GET("member/app/login/refreshToken")
    suspend fun appLoginRefreshToken(): Response<WrapperRespObject>

    /**
     * 发送登录验证码
     */
    @POST("member/app/login/sms")
    suspend fun appLoginSendSmsCode(
        @Body phoneLoginSmsCode: PhoneLoginSmsCode
    ): Response<WrapperRespVoid>

    /**
     * 注册信息确认
     */
    @POST("member/app/login/auth")
    suspend fun appLoginUpdateMemberRegisterDetail(
        @Body updateRegisterDetailReq: UpdateRegisterDetailReq
    ): Response<WrapperRespVoid>

    /**
     * WechatLogin
     */
    @POST("member/app/login/wechatLogin")
    suspend fun appLoginWechatLogin(
        @Body appThirdLoginCommonReq: AppThirdLoginCommonReq
    ): Response<WrapperRespAppMemberLoginResp>

    /**
     * 主营类目是否具备禁运类
     * categoryId
     */
    @GET("member/app/login/auth/whetherHasQualification")
    suspend fun appLoginWhetherHasQualification(
        @Query("categoryId") categoryId: Long
    ): Response<WrapperRespBoolean>

}
