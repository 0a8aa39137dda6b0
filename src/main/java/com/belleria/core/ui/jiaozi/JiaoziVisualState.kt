/*
 * Enumerates five visual states that carry no data or behavior of their own.
 */
package com.belleria.core.ui.jiaozi

enum class JiaoziVisualState {
    Idle,
    Pressed,
    MenuOpen,
    Working,
    Attention
}
