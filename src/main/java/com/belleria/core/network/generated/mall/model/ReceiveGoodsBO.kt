/*
 * Maps a delivery record to and from JSON through Moshi; each property binds by @Json to the
 * same-named key, and every one defaults to null when the key is absent.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * The send and receive groups mirror each other, each with id, province, city, area, address, user
 * name and telephone, and nothing here requires either group to be complete.
 */
data class ReceiveGoodsBO(
    @param:Json(name = "deliveryType") val deliveryType: Int? = null,
    @param:Json(name = "sendId") val sendId: Long? = null,
    @param:Json(name = "sendProvince") val sendProvince: String? = null,
    @param:Json(name = "sendCity") val sendCity: String? = null,
    @param:Json(name = "sendArea") val sendArea: String? = null,
    @param:Json(name = "sendAddress") val sendAddress: String? = null,
    @param:Json(name = "sendUserName") val sendUserName: String? = null,
    @param:Json(name = "sendUserTel") val sendUserTel: String? = null,
    @param:Json(name = "receiveId") val receiveId: Long? = null,
    @param:Json(name = "receiveProvince") val receiveProvince: String? = null,
    @param:Json(name = "receiveCity") val receiveCity: String? = null,
    @param:Json(name = "receiveArea") val receiveArea: String? = null,
    @param:Json(name = "receiveAddress") val receiveAddress: String? = null,
    @param:Json(name = "receiveUserName") val receiveUserName: String? = null,
    @param:Json(name = "receiveUserTel") val receiveUserTel: String? = null
)
