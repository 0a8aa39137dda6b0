/*
 * Immutable snapshot of scheduler running state, sync policy items, retry labels and log lines for
 * one dialog.
 */
package com.belleria.feature.bracelet

data class BraceletAutoSyncDialogState(
    val schedulerRunning: Boolean,
    val policyItems: List<BraceletSyncPolicyItem>,
    val failRetryLabels: List<String>,
    val logLines: List<String>,
)
