/*
 * Holds one fixed category code as a compile-time constant, visible only inside this module.
 */
package com.belleria.feature.lumi.data

/**
 * 「线下活动商品」的固定分类码。
 */
internal object GoPlayActivityProductConstants {
    const val ACTIVITY_PRODUCT_CATEGORY_CODE: String = "SENSE_NET_OFFLINE_ACTIVITY"
}
