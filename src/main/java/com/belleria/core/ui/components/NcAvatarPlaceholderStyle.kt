package com.belleria.core.ui.components

/** 占位样式 */
enum class NcAvatarPlaceholderStyle { INITIAL, USER_ICON, GROUP_ICON, CUSTOM_ICON }
