/*
 * Decides whether a command status ends a pending control request: only agent-accepted and
 * observed statuses do.
 */
@file:JvmName("SidecarOpenIMControlChannelKt")

package com.belleria.feature.sidecar.control

import cn.belleria.agentsidecar.protocol.v1.CommandStatus

fun controlReceiptCompletesPending(status: CommandStatus): Boolean =
    when (status) {
        // Any other status, including those not listed here, yields false.
        CommandStatus.COMMAND_STATUS_AGENT_ACCEPTED,
        CommandStatus.COMMAND_STATUS_OBSERVED -> true
        else -> false
    }
