package com.belleria.feature.profile.ui.setting

/** 常住地区级联选择步骤 */
internal enum class RegisteredAreaPicker { PROVINCE, CITY, DISTRICT }
