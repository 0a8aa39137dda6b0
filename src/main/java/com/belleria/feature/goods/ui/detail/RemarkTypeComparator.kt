package com.belleria.feature.goods.ui.detail

import com.belleria.core.common.model.CommodityRemarkItem

/**
 * 类型为 3 的条目排在前面，其余顺序不变
 */
internal fun compareValuesByTypeDesc() = Comparator<CommodityRemarkItem> { o1, o2 ->
    compareValues(o2.type == 3, o1.type == 3)
}
