package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 *
 *
 * @param memberID 会员 id
 * @param name 会员名称
 * @param avatar 会员头像
 * @param relationType
 */

data class BelleRiaAppsServerImInternalServiceContactsContactProfileItem(

    @Json(name = "avatar")
    val avatar: String,

    @Json(name = "memberID")
    val memberID: String,

    @Json(name = "name")
    val name: String,

    @Json(name = "relationType")
    val relationType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType
)
