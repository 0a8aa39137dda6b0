package com.belleria.feature.lumi

import com.belleria.feature.lumi.data.LumiCircleItem
import com.belleria.feature.lumi.data.LumiPersonItem
import com.belleria.feature.lumi.data.LumiRecoItem

/**
 * 分身系统首页：推荐、圈子、搭子装饰区的数据。
 */
data class LumiHomeUiState(
    val recos: List<LumiRecoItem> = emptyList(),
    val circles: List<LumiCircleItem> = emptyList(),
    val people: List<LumiPersonItem> = emptyList(),
    val loading: Boolean = false,
)
