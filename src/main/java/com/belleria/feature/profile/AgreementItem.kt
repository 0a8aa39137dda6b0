package com.belleria.feature.profile

/** 协议列表中的单条 */
data class AgreementItem(
    val id: String,
    val title: String,
    val columnType: Int? = null,
)
