package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 商品评价信息
 */
data class ProductOrderTradeCommentPageResp(
    /* 评价 ID */
    @Json(name = "id")
    val id: Long? = null,
    /* 星级 */
    @Json(name = "star")
    val star: Int? = null,
    /* 评价 */
    @Json(name = "comment")
    val comment: String? = null,
    /* 用户名称 */
    @Json(name = "memberName")
    val memberName: String? = null,
    /* 等级 */
    @Json(name = "levelTag")
    val levelTag: String? = null,
    /* 图片列表 */
    @Json(name = "pics")
    val pics: List<String>? = null,
    /* 时间 */
    @Json(name = "createTime")
    val createTime: java.time.OffsetDateTime? = null,
    /* 回复内容 */
    @Json(name = "replyContent")
    val replyContent: String? = null,
    /* 头像 */
    @Json(name = "logo")
    val logo: String? = null
)
