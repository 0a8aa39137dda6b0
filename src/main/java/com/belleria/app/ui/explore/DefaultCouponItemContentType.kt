package com.belleria.app.ui.explore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

/** [items] 有序列表；`key = null` 时用值位置作稳定键。 */
internal fun LazyListScope.items(
    items: List<CommodityConfirmCouponUi>,
    key: ((CommodityConfirmCouponUi) -> Any)? = null,
    contentType: (CommodityConfirmCouponUi) -> Any? = DefaultCouponItemContentType,
    itemContent: @Composable LazyItemScope.(CommodityConfirmCouponUi) -> Unit,
) = items(
    count = items.size,
    key = key?.let { itemKey -> CouponItemKey(itemKey, items) },
    contentType = CouponItemContentType(contentType, items),
) { idx: Int -> itemContent(items[idx]) }
