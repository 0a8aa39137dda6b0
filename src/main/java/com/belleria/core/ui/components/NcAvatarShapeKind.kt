package com.belleria.core.ui.components

/** 外框形状：圆形 / 圆角矩形 */
enum class NcAvatarShapeKind { CIRCLE, ROUNDED_RECT }
