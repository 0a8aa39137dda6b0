/*
 * Reads the device's current location and uploads it as the agent location, one refresh at a time.
 * refresh holds a mutex, so overlapping calls run one after another. It wraps the wait for the
 * lock, the observing and the upload in a 5 s timeout. The context constructor wires observing to
 * observeLocation, which waits up to 1.5 s on MapManager's location flow, and wires uploading to
 * AgentRepository. Once a member is logged in, a request is uploaded even without a reading,
 * carrying a status string and empty coordinates.
 */
package com.belleria.app.repo

import android.content.Context
import android.util.Log
import com.belleria.app.telemetry.InstallationId
import com.belleria.core.common.integration.MapLocationObservation
import com.belleria.core.common.integration.MapLocationPolicy
import com.belleria.core.common.integration.MapLocationUnavailableReason
import com.belleria.core.common.integration.MapManager
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.generated.agent.model.UpdateLocationRequest
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Supplies the 500 m accuracy limit that agentLocationPolicy reuses.
 */
private val AgentLocationPolicy: MapLocationPolicy =
    MapLocationPolicy(maxAgeMs = 5 * 60 * 1000L, maxAccuracyMeters = 500f)

class AgentLocationCoordinator
    /**
     * observe and upload are passed in as functions, so the locking and timeout in refresh work
     * with any source and sink.
     */
    constructor(
        private val observe: suspend () -> UpdateLocationRequest,
        private val upload: suspend (UpdateLocationRequest) -> Unit,
    ) {
        // upload calls getOrThrow, so a failed update throws and refresh reports it as a failure.
        constructor(context: Context) : this(
            observe = { observeLocation(context) },
            upload = {
                AgentRepository.updateLocation(AppEnvironment.agentBaseUrl, it).getOrThrow()
            }
        )

        // Shared by every refresh call on this instance, so a second call waits until the first
        // has uploaded.
        private val refreshMutex = Mutex()

        suspend fun refresh(): Result<Unit> =
            try {
                // The 5 s limit also counts the time spent waiting for the lock, so a call queued
                // behind a slow refresh can time out without observing anything. A timeout yields
                // null, which leads to the failure below.
                val completed = withTimeoutOrNull(AGENT_LOCATION_REQUEST_TIMEOUT_MS) {
                    refreshMutex.withLock {
                        upload(observe())
                        true
                    }
                }
                if (completed == true) {
                    Result.success(Unit)
                } else {
                    Result.failure(IllegalStateException("位置同步超时，请稍后重试"))
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                Result.failure(error)
            }

        private companion object {
            suspend fun observeLocation(
                context: Context
            ): UpdateLocationRequest {
                // With no logged-in user this throws before any location is read.
                val memberId = AuthManager.user.value?.memberId
                    ?: error("请先登录")
                // Last rejection seen while waiting, reported in the log line below.
                var lastRejection: MapLocationUnavailableReason? = null
                val observation = try {
                    withTimeoutOrNull(LOCATION_WAIT_BUDGET_MS) {
                        MapManager
                            .observeCurrentLocationUpdates(agentLocationPolicy)
                            .onEach { observation ->
                                if (observation is MapLocationObservation.Unavailable) {
                                    lastRejection = observation.reason
                                }
                            }
                            .firstOrNull {
                                // The first available reading ends the wait early, and so does a
                                // permission-denied or services-disabled rejection. Other
                                // rejections are only recorded, and waiting goes on until the 1.5
                                // s budget runs out. If the flow completes first, firstOrNull
                                // gives null.
                                it is MapLocationObservation.Available ||
                                    it is MapLocationObservation.Unavailable &&
                                    it.reason in setOf(
                                        MapLocationUnavailableReason.PERMISSION_DENIED,
                                        MapLocationUnavailableReason.SERVICES_DISABLED
                                    )
                            }
                    }
                } catch (error: CancellationException) {
                    // Rethrown so that the 5 s timeout in refresh can still stop this call.
                    throw error
                } catch (error: SecurityException) {
                    MapLocationObservation.Unavailable(
                        MapLocationUnavailableReason.PERMISSION_DENIED
                    )
                } catch (error: Exception) {
                    MapLocationObservation.Unavailable(
                        MapLocationUnavailableReason.LOCATION_MISSING
                    )
                }
                val reading = (observation as? MapLocationObservation.Available)?.reading
                val reason = (observation as? MapLocationObservation.Unavailable)?.reason
                // Example: a timeout after only LOCATION_MISSING rejections gives status
                // "unavailable", while the log still shows that reason as lastRejectedReason.
                val status = when {
                    reading != null -> "available"
                    reason == MapLocationUnavailableReason.PERMISSION_DENIED -> "permission_denied"
                    reason == MapLocationUnavailableReason.SERVICES_DISABLED -> "services_disabled"
                    else -> "unavailable"
                }
                Log.i(
                    "AgentLocation",
                    "location_observed status=$status lastRejectedReason=${reason ?: lastRejection} " +
                        "capturedAgeMs=${reading?.let { System.currentTimeMillis() - it.timestampMillis }} " +
                        "accuracyMeters=${reading?.accuracyMeters} " +
                        "maxAgeMs=${agentLocationPolicy.maxAgeMs} " +
                        "maxAccuracyMeters=${agentLocationPolicy.maxAccuracyMeters} " +
                        "waitBudgetMs=$LOCATION_WAIT_BUDGET_MS"
                )
                // capturedAtMs is the time of sending, while observedAtMs is the reading's own
                // timestamp. With no reading, all four location fields are null.
                return UpdateLocationRequest(
                    memberID = memberId.toString(),
                    clientInstanceId = InstallationId.get(context),
                    capturedAtMs = System.currentTimeMillis(),
                    latitude = reading?.coordinate?.latitude,
                    longitude = reading?.coordinate?.longitude,
                    observedAtMs = reading?.timestampMillis,
                    accuracyMeters = reading?.accuracyMeters?.toDouble(),
                    status = status,
                )
            }
        }
    }

/**
 * This overall budget for refresh is larger than the 1.5 s location wait, which leaves time for
 * the upload.
 */
const val AGENT_LOCATION_REQUEST_TIMEOUT_MS: Long = 5_000

/**
 * Accepts readings up to 10 minutes old.
 */
internal val agentLocationPolicy =
    MapLocationPolicy(
        maxAgeMs = 10.minutes.inWholeMilliseconds,
        maxAccuracyMeters = AgentLocationPolicy.maxAccuracyMeters,
    )

private const val LOCATION_WAIT_BUDGET_MS = 1_500L
