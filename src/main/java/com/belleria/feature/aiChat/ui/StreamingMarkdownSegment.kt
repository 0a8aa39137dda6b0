package com.belleria.feature.aiChat.ui

/** 流式渲染时的拆分：[stable] 为稳定部分，[tail] 为尾部。 */
private data class StreamingMarkdownSegment(
    val stable: String,
    val tail: String,
)
