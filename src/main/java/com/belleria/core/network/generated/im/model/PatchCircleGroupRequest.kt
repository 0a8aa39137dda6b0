package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 圈子更新群入参
 * @property bannerImages 轮播图
 * @property faceURL 群头像
 * @property groupName 群名
 * @property introduction 群简介
 * @property notification 群通知
 * @property pointID POINT id
 * @property ruleText 圈子规则正文
 * @property speakMode 发言模式
 * @property tags 标签
 */
data class PatchCircleGroupRequest(
  @Json(name = "bannerImages") val bannerImages: List<String>? = null,
  @Json(name = "faceURL") val faceURL: String? = null,
  @Json(name = "groupName") val groupName: String? = null,
  @Json(name = "introduction") val introduction: String? = null,
  @Json(name = "notification") val notification: String? = null,
  @Json(name = "pointID") val pointID: String? = null,
  @Json(name = "ruleText") val ruleText: String? = null,
  @Json(name = "speakMode") val speakMode: String? = null,
  @Json(name = "tags") val tags: List<String>? = null,
)
