/*
 * Persists one orb position per scene id in app-private shared preferences as two floats. The
 * ratios are clamped to 0..1 on both save and load.
 */
package com.belleria.core.ui.jiaozi

import android.content.Context

class JiaoziOrbPositionStore(
    context: Context
) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun load(sceneId: String): JiaoziOrbPosition? {
        // A NaN default marks a missing key. If either coordinate is absent, load returns null
        // instead of a half-built position.
        val x = prefs.getFloat(keyX(sceneId), Float.NaN)
        val y = prefs.getFloat(keyY(sceneId), Float.NaN)
        if (x.isNaN() || y.isNaN()) return null
        return JiaoziOrbPosition(
            xRatio = x.coerceIn(0f, 1f),
            yRatio = y.coerceIn(0f, 1f)
        )
    }

    fun save(sceneId: String, position: JiaoziOrbPosition) {
        prefs.edit()
            .putFloat(keyX(sceneId), position.xRatio.coerceIn(0f, 1f))
            .putFloat(keyY(sceneId), position.yRatio.coerceIn(0f, 1f))
            .apply()
    }

    private fun keyX(sceneId: String) = "jiaozi_orb_pos_${sceneId}_x"

    private fun keyY(sceneId: String) = "jiaozi_orb_pos_${sceneId}_y"

    companion object {
        private const val PREFS_NAME = "jiaozi_orb_pos"
        /**
         * Places the orb near the right side, slightly below mid-height, given as ratios.
         */
        val DEFAULT_POSITION = JiaoziOrbPosition(xRatio = 0.90f, yRatio = 0.62f)
    }
}
