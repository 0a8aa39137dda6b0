/*
 * Lists the three bubble placements: to the side, above or below.
 */
package com.belleria.core.ui.jiaozi

enum class JiaoziOrbBubblePlacement {
    Side,
    Above,
    Below
}
