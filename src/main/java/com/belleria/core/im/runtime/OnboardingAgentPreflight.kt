/*
 * Starts agent-send readiness without waiting, or suspends until IMConnectionManager reports it
 * ready.
 */
package com.belleria.core.im.runtime

/** 引导页出生视频前的预热：提前连上 IM 并唤醒数字员工。 */
object OnboardingAgentPreflight {
    fun warmupPipeline() {
        IMConnectionManager.ensureReadyForAgentSendAsync()
    }

    suspend fun awaitPipelineReady(): Boolean = IMConnectionManager.awaitReadyForAgentSend()
}
