package com.belleria.feature.profile.ui.setting.teenmode

/** 未成年模式密码面板：设置密码（两次输入）或验证管理密码。 */
enum class TeenModePinSheetMode { SetPassword, Verify }
