/*
 * Holds one message type's label, interval, last sync and remaining seconds.
 */
package com.belleria.feature.bracelet

data class BraceletSyncPolicyItem(
    val messageType: String,
    val label: String,
    val intervalSec: Long,
    val lastSyncSec: Long,
    val remainSec: Long,
)
