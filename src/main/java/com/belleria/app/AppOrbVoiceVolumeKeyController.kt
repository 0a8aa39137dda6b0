/*
 * Holds a process-wide flag, marked volatile so other threads see each setActive write.
 */
package com.belleria.app

object AppOrbVoiceVolumeKeyController {
    @Volatile
    var voiceCallVolumeKeyActive: Boolean = false
        private set

    fun setActive(active: Boolean) {
        voiceCallVolumeKeyActive = active
    }
}
