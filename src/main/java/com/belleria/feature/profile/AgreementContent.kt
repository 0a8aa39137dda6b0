package com.belleria.feature.profile

/** 协议内容（标题、columnType 与 HTML 正文） */
data class AgreementContent(
    val id: String,
    val title: String,
    val columnType: Int? = null,
    val htmlContent: String = "",
)
