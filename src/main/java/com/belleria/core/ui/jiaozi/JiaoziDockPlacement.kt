package com.belleria.core.ui.jiaozi

/** Collapsed Jiaozi dock placement. */
enum class JiaoziDockPlacement {
  /**
   * Below is chosen on ties.
   */
  Below,
  Above,
}
