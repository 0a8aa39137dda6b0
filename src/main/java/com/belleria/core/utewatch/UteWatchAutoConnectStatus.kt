/*
 * Immutable state of an auto-connect run, shown to callers, starting idle with zero attempts.
 */
package com.belleria.core.utewatch

data class UteWatchAutoConnectStatus(
    val phase: UteWatchAutoConnectPhase = UteWatchAutoConnectPhase.IDLE,
    val message: String = "未启动",
    val attemptCount: Int = 0,
    val targetMac: String? = null,
    val targetName: String? = null,
    val result: String? = null
)
