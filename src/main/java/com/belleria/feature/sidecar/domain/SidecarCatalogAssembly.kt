/*
 * Keeps a per-device catalog of sidecar conversation tasks, built from the catalog snapshots
 * carried in stream envelopes. `handle` passes a snapshot to `apply`. `apply` first maps the
 * active conversations without holding the lock. Under the lock it then drops outdated snapshots,
 * merges archive states and archived tasks with the stored ones, and replaces the device's state
 * with a new value. Conversations removed locally are remembered per device, so later snapshots
 * cannot bring them back. Every read and write of the two maps happens under one reentrant lock.
 */
package com.belleria.feature.sidecar.domain

import cn.belleria.agentsidecar.protocol.v1.CatalogSnapshot
import cn.belleria.agentsidecar.protocol.v1.StreamEnvelope
import com.belleria.feature.sidecar.control.SidecarControlProtoMapper
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class SidecarCatalogAssembly {
    private val lock = ReentrantLock()
    /**
     * Holds the latest accepted state per device id, and each snapshot replaces the whole entry.
     */
    private val catalogs = linkedMapOf<String, SidecarDeviceCatalogState>()
    /**
     * Holds locally deleted keys per device, which outlive snapshot replacement and are dropped
     * only by `removeDevice` or `clear`.
     */
    private val deletedConversations = linkedMapOf<String, MutableSet<SidecarConversationKey>>()

    fun clear() = lock.withLock {
        catalogs.clear()
        deletedConversations.clear()
    }

    fun removeDevice(deviceId: String) {
        lock.withLock {
            catalogs.remove(deviceId)
            deletedConversations.remove(deviceId)
        }
    }

    fun removeConversation(deviceId: String, key: SidecarConversationKey) = lock.withLock {
        // The key is recorded even when no catalog exists yet, so a snapshot that arrives later
        // still hides it.
        deletedConversations.getOrPut(deviceId) { linkedSetOf() }.add(key)
        val current = catalogs[deviceId] ?: return@withLock
        catalogs[deviceId] = current.copy(
            tasks = current.tasks.filterNot { it.key == key },
            archiveStates = current.archiveStates - key,
            archivedTasks = current.archivedTasks.filterNot { it.key == key },
        )
    }

    fun catalog(deviceId: String): SidecarDeviceCatalogState? = lock.withLock { catalogs[deviceId] }

    fun allTasks(): List<SidecarCatalogTaskItem> = lock.withLock {
        // Tasks from all devices are merged into one list, with the most recent update first.
        catalogs.values.flatMap { it.tasks }.sortedByDescending { it.updatedAtUnixMs }
    }

    fun allArchivedTasks(): List<SidecarCatalogTaskItem> = lock.withLock {
        catalogs.values.flatMap { it.archivedTasks }.sortedByDescending { it.updatedAtUnixMs }
    }

    fun handle(deviceId: String, envelope: StreamEnvelope): Boolean {
        // A return of false means nothing was applied for this envelope.
        if (!envelope.hasCatalogSnapshot()) return false
        apply(deviceId, envelope.catalogSnapshot)
        return true
    }

    private fun apply(deviceId: String, snapshot: CatalogSnapshot) {
        // Conversations from stale or errored catalogs are mapped here too, and only archive
        // states and deleted keys filter them later.
        val snapshotTasks = snapshot.agentCatalogsList.flatMap { catalog ->
            val instanceId = catalog.agentInstance.agentInstanceId
            catalog.conversationsList.map { summary ->
                SidecarControlProtoMapper.mapCatalogTask(
                    conversation = summary,
                    deviceId = deviceId,
                    agentInstanceId = instanceId.ifEmpty { summary.agentInstanceId },
                    catalogComplete = catalog.complete,
                    catalogStale = catalog.stale,
                    catalogError = catalog.error.message,
                )
            }
        }.sortedByDescending { it.updatedAtUnixMs }
        lock.withLock {
            val current = catalogs[deviceId]
            // A stored state of (1000 ms, revision 5) rejects a snapshot of (1000, 4) and one of
            // (999, 9), and accepts (1000, 5) or (1001, 0).
            if (
                current != null &&
                (
                    snapshot.observedAtUnixMs < current.observedAtUnixMs ||
                        (
                            snapshot.observedAtUnixMs == current.observedAtUnixMs &&
                                snapshot.catalogRevision < current.revision
                            )
                    )
            ) return

            val archiveStates = (current?.archiveStates ?: emptyMap()).toMutableMap()
            val archivedTasks = (current?.archivedTasks ?: emptyList())
                .associateBy { it.key }
                .toMutableMap()
            for (catalog in snapshot.agentCatalogsList) {
                // Stale, errored or blank-instance catalogs leave the previously merged archive
                // data for that instance unchanged.
                if (catalog.stale || catalog.hasError()) continue
                val instanceId = catalog.agentInstance.agentInstanceId
                if (instanceId.isBlank()) continue
                if (catalog.archivedConversationsComplete) {
                    // A complete archived list replaces this instance's earlier archived tasks,
                    // while an incomplete one only adds or overwrites entries.
                    archivedTasks.keys.removeAll { it.agentInstanceId == instanceId }
                }
                catalog.archivedConversationsList.forEach { summary ->
                    if (summary.conversationId.isBlank()) return@forEach
                    val task = SidecarControlProtoMapper.mapCatalogTask(
                        conversation = summary,
                        deviceId = deviceId,
                        agentInstanceId = instanceId,
                        catalogComplete = catalog.archivedConversationsComplete,
                        catalogStale = false,
                        catalogError = "",
                    ).copy(isArchived = true)
                    archivedTasks[task.key] = task
                    archiveStates[task.key] = SidecarConversationArchiveState(
                        archived = true,
                        observedAtUnixMs = snapshot.observedAtUnixMs,
                        catalogRevision = snapshot.catalogRevision,
                    )
                }
                catalog.archiveStatesList
                    .groupBy { it.conversationId }
                    .forEach { (conversationId, claims) ->
                        if (conversationId.isBlank()) return@forEach
                        // Claims of true and true give one value and are stored, while true and
                        // false give two values and are skipped.
                        val values = claims.map { it.archived }.distinct()
                        // Conflicting claims for one conversation leave the
                        // previous state in place.
                        if (values.size != 1) return@forEach
                        // This runs after the archived list, so an explicit claim here overrides
                        // the archived flag set above for the same key.
                        archiveStates[SidecarConversationKey(instanceId, conversationId)] =
                            SidecarConversationArchiveState(
                                archived = claims.first().archived,
                                observedAtUnixMs = snapshot.observedAtUnixMs,
                                catalogRevision = snapshot.catalogRevision,
                            )
                    }
            }
            // Drop archived entries whose current state is explicitly not archived.
            archivedTasks.keys.removeAll { key ->
                archiveStates[key]?.archived == false
            }
            // Deleted keys are filtered out of all three collections before the state is stored.
            val deleted = deletedConversations[deviceId].orEmpty()
            catalogs[deviceId] = SidecarDeviceCatalogState(
                revision = snapshot.catalogRevision,
                observedAtUnixMs = snapshot.observedAtUnixMs,
                tasks = snapshotTasks
                    // Active list excludes archived and locally deleted conversations.
                    .filterNot {
                        // A task is hidden only when its state is known to be archived, so a
                        // conversation with no recorded state stays active.
                        archiveStates[it.key]?.archived == true || it.key in deleted
                    },
                archiveStates = archiveStates.filterKeys { it !in deleted },
                archivedTasks = archivedTasks.values
                    .filter { it.key !in deleted }
                    .sortedByDescending { it.updatedAtUnixMs },
            )
        }
    }
}
