package com.belleria.core.common.model

/**
 * 商品评价列表项。
 *
 * @property id 评价 id，字符串化
 * @property userName 展示用昵称
 * @property userAvatar 头像，可能为 null
 * @property star 星级，默认 5
 * @property comment 文字内容
 * @property createTime 展示用时间
 * @property images 配图 URL；无图为空列表
 */
data class GoodsEvaluateItem(
    val id: String,
    val userName: String,
    val userAvatar: String? = null,
    val star: Int = 5,
    val comment: String,
    val createTime: String? = null,
    val images: List<String> = emptyList(),
)
