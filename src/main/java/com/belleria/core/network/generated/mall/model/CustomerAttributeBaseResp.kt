package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * CustomerAttributeBaseResp
 *
 * @param id 主键id
 * @param groupName 销售属性组名称
 * @param name 显示名称
 * @param isSearch 是否搜索
 * @param isPrice 是否价格
 * @param attribute 属性
 * @param sort 排序
 * @param type type
 */
data class CustomerAttributeBaseResp(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "groupName") val groupName: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "isSearch") val isSearch: Boolean? = null,
    @Json(name = "isPrice") val isPrice: Boolean? = null,
    @Json(name = "attribute") val attribute: AttributeBaseResp? = null,
    @Json(name = "sort") val sort: Int? = null,
    @Json(name = "type") val type: Int? = null
)
