/*
 * Names the stages an automatic connection run passes through.
 */
package com.belleria.core.utewatch

enum class UteWatchAutoConnectPhase {
    IDLE,
    RUNNING,
    SUCCESS,
    STOPPED
}
