package com.belleria.app.ui.signalpublish

/** 可见性：公开 / 圈子 / 好友三档。 */
enum class SignalVisibility { PUBLIC, CIRCLE, FRIENDS }
