package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * AuthInfo context
 *
 * @param accessToken 访问令牌AccessToken
 * @param actorKind 行动者类型ActorKind USER/AI
 * @param memberID 成员ID
 * @param name 姓名Name
 * @param phone 手机号Phone
 * @param userID 用户ID UserID
 */

data class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedMiddlewareAuthAuthInfo(

    /* 访问令牌AccessToken */
    @Json(name = "AccessToken")
    val accessToken: kotlin.String,

    /* 行动者类型ActorKind USER/AI */
    @Json(name = "ActorKind")
    val actorKind: kotlin.String,

    /* 成员ID */
    @Json(name = "MemberID")
    val memberID: kotlin.String,

    /* 姓名Name */
    @Json(name = "Name")
    val name: kotlin.String,

    /* 手机号Phone */
    @Json(name = "Phone")
    val phone: kotlin.String,

    /* 用户ID UserID */
    @Json(name = "UserID")
    val userID: kotlin.String

)
