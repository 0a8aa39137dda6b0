package com.belleria.feature.profile.ui.setting

/** 常住地区级联选择步骤 */
private enum class RegisteredAreaPicker { PROVINCE, CITY, DISTRICT }
