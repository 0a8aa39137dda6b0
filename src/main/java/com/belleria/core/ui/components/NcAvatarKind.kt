package com.belleria.core.ui.components

/** 头像语义 */
enum class NcAvatarKind { USER, GROUP, BOT, SYSTEM }
