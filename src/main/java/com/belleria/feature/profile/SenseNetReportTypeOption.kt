package com.belleria.feature.profile

/** 举报类型选项：key 提交给服务端，value 为展示文案。 */
data class SenseNetReportTypeOption(
    val key: String,
    val value: String,
)
