/*
 * Immutable state for the assets screens: a loading flag, an optional error and one list per asset
 * kind, all empty by default; coupons are also held per status with their totals.
 */
package com.belleria.feature.profile

data class AssetsUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val memberHistory: List<MemberRecordItem> = emptyList(),
    val memberInvites: List<MemberInviteItem> = emptyList(),
    val coupons: List<CouponAssetItem> = emptyList(),
    /** 按状态缓存的券列表 */
    val couponListByStatus: Map<String, List<CouponAssetItem>> = emptyMap(),
    /** 按状态缓存的分页 total */
    val couponTotalByStatus: Map<String, Int> = emptyMap(),
    val goodsCollections: List<CollectionGoodsItem> = emptyList(),
    val storeCollections: List<CollectionStoreItem> = emptyList(),
    val footprints: List<FootprintAssetItem> = emptyList(),
)
