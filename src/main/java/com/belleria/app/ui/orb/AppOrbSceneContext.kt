/*
 * Holds a scene's id, page label, route summary and available orb actions.
 */
package com.belleria.app.ui.orb

data class AppOrbSceneContext(
    val sceneId: String,
    val pageLabel: String,
    val routeSummary: String,
    val actions: List<AppOrbAction>
)
