package com.belleria.feature.lumi.ui

import com.amap.api.maps2d.model.Circle

/** 定位预览地图：定位点呼吸波纹覆盖物。 */
internal data class GoPlayLocationPreviewRippleOverlays(
    val rippleA: Circle,
    val rippleB: Circle,
    val centerBase: Circle,
    val centerRing: Circle,
)
