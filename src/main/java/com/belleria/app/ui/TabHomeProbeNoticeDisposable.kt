/*
 * Provides a disposal result that resets the shared probe-notice click callback to null when its
 * effect is disposed.
 */
package com.belleria.app.ui

import androidx.compose.runtime.DisposableEffectResult
import com.belleria.app.ui.lumi.LumiHomeHeroCoordinator

private class TabHomeProbeNoticeDisposable : DisposableEffectResult {
    override fun dispose() {
        LumiHomeHeroCoordinator.onProbeNoticeClick = null
    }
}
