/*
 * One row of a circle's activity list. Display fields sit next to raw upstream status, time,
 * price, remaining-place and apply-status fields, which the apply-button resolver reads. Defaults
 * let callers leave out the raw fields they lack.
 */
package com.belleria.feature.msg

data class CircleDetailActivityListItem(
    val id: String,
    val title: String,
    val category: String,
    val scheduleLine: String,
    val location: String,
    val joined: Int,
    val capacity: Int,
    val imageUrl: String,
    val statusLabel: String,
    /** 上游原始状态，用于判断报名按钮 */
    val rawActivityStatus: String = "",
    /** 上游原始时间字符串，用于判断是否已开始、已结束或报名截止 */
    val startTime: String? = null,
    val endTime: String? = null,
    val deadline: String? = null,
    val priceFen: Long? = null,
    val remainCount: Int? = null,
    val participantAvatarUrls: List<String> = emptyList(),
    /** 已报名或已加入则为 true，列表右侧展示“已报名” */
    val isApplyJoined: Boolean = false,
    /** 我的报名状态：0待支付 1已支付 2退款中 */
    val myApplyStatus: Int? = null,
)
