/*
 * A suspend function object that fetches the floating actions configured for a scene id from the
 * app-wide orbSceneConfigRepository, passing a null result through.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.core.ui.jiaozi.JiaoziFloatingAction

private class OrbSceneActionsLoader : suspend (String) -> List<JiaoziFloatingAction>? {
    /**
     * Returns the actions configured for sceneId in orbSceneConfigRepository.
     */
    override suspend fun invoke(sceneId: String): List<JiaoziFloatingAction>? =
        AppGraph.orbSceneConfigRepository.getActions(sceneId)
}
