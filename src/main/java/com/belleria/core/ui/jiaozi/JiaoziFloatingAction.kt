package com.belleria.core.ui.jiaozi

import androidx.annotation.DrawableRes

/** Action item shown in the Jiaozi dock; identified by [id]. */
data class JiaoziFloatingAction(
  val id: String,
  val label: String,
  @DrawableRes val iconRes: Int? = null,
  val accessibilityLabel: String? = null,
  val enabled: Boolean = true,
  val badge: JiaoziActionBadge? = null,
)
