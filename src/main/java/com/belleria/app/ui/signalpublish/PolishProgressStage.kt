/*
 * Polishing stages, from idle through waiting on uploads to finished or failed.
 */
package com.belleria.app.ui.signalpublish

/** 润色进度阶段。 */
enum class PolishProgressStage {
    Idle,
    WaitingUploads,
    Polishing,
    Finished,
    Failed,
}
