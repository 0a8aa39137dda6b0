package com.belleria.app.interaction.realtime

data class VoiceNoiseGateSettings(
    val enabled: Boolean = true,
    /** Open threshold in dBFS. */
    val openThresholdDbfs: Double = -17.0,
    val hysteresisDb: Double = 6.0,
    /** Must be a multiple of 10ms. */
    val openConfirmMs: Int = 30,
    /** Must be a multiple of 10ms. */
    val closeHoldMs: Int = 250,
    val fadeMs: Int = 10,
) {
    init {
        require(openThresholdDbfs.isFinite() && openThresholdDbfs in -100.0..0.0)
        require(hysteresisDb.isFinite() && hysteresisDb in 0.0..30.0)
        require(openConfirmMs >= 10 && openConfirmMs % 10 == 0)
        require(closeHoldMs >= 10 && closeHoldMs % 10 == 0)
        require(fadeMs in 1..100)
    }
}
