package com.belleria.core.utewatch

/**
 * 单个功能开关的运行态。
 *
 * @property enabled 当前已知的开关状态；null 表示未知
 * @property querySuccess 本轮查询是否成功
 * @property busy 该开关正发起请求中
 * @property detail 最近一次操作的描述文案
 */
data class UteWatchFeatureSwitchState(
    val feature: UteWatchFeatureSwitch,
    val enabled: Boolean? = null,
    val querySuccess: Boolean = false,
    val busy: Boolean = false,
    val detail: String = "",
    val errorMessage: String? = null,
)
