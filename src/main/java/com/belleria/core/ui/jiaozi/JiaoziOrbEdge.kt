/*
 * Names the two horizontal container edges an orb can rest against.
 */
package com.belleria.core.ui.jiaozi

enum class JiaoziOrbEdge {
    Left,
    Right
}
