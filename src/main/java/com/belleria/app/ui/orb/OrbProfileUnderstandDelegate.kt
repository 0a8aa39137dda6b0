/*
 * A screen implements this to start understanding a profile, reporting only success or failure.
 */
package com.belleria.app.ui.orb

interface OrbProfileUnderstandDelegate {

    suspend fun understandProfile(): Result<Unit>
}
