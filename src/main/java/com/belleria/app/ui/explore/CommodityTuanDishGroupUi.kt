package com.belleria.app.ui.explore

/** 套餐明细中按分类分组的菜品行。 */
data class CommodityTuanDishGroupUi(
    val category: String,
    val lines: List<CommodityTuanDishLineUi>,
)
