/*
 * Runs activity understanding for a page; instances are registered per scope with
 * `OrbActivityUnderstandCoordinator`.
 */
package com.belleria.app.ui.orb

internal interface OrbActivityUnderstandDelegate {
    suspend fun understandActivity(): Result<Unit>
}
