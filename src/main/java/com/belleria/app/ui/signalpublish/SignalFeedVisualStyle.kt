package com.belleria.app.ui.signalpublish

/** 消息流与聊天区深浅色 */
enum class SignalFeedVisualStyle { Dark, Light }
