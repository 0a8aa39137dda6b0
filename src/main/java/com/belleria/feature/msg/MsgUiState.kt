package com.belleria.feature.msg

import com.belleria.core.network.api.MsgTypeDto

/**
 * 消息页面的 UI 状态数据类。
 *
 * ## 扩展知识点
 * - **Data Class 的 copy()**：Kotlin 中 `data class` 自带 `copy()` 方法，
 *   可以创建一个只修改部分字段的新副本。结合 Compose 的不可变状态模式，
 *   每次状态更新都创建新对象，这样 Compose 能准确检测到变化并触发重组。
 */
data class MsgUiState(
    val msgTypes: List<MsgTypeDto> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
