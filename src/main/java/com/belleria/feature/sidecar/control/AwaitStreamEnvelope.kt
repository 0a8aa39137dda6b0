/*
 * Suspends until the deferred is completed, then returns its stream envelope.
 */
package com.belleria.feature.sidecar.control

import cn.belleria.agentsidecar.protocol.v1.StreamEnvelope

import kotlinx.coroutines.CompletableDeferred

internal suspend fun CompletableDeferred<StreamEnvelope>.awaitStreamEnvelope(): StreamEnvelope {
    return await()
}
