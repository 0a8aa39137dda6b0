package com.belleria.app.repo

/** 商品编辑回填 */
data class ProductPublishEditDraft(
    val commodityId: Long,
    val categoryId: Long?,
    val name: String,
    val imageUrls: List<String>,
    val mainVideoUrl: String?,
    val mainPicUrl: String?,
    val stock: Long,
    val unitPriceText: String,
    val originalPriceText: String,
    val salesPeriod: Int,
    val saleTimeModeIsUnlimited: Boolean,
    val saleStartTimeText: String,
    val saleEndTimeText: String,
    val cancelRule: Int,
    val autoCancelRule: Int,
    val autoCancelTimeMinutes: Int,
    val address: String,
    val latitude: Double?,
    val longitude: Double?,
    val poiId: String?,
    val poiDisplayName: String,
    val remark: String?,
    val localLifeType: Int? = null,
)
