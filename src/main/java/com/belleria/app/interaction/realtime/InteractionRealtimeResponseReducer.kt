/*
 * Turns a response-ready envelope into candidate presentations. It records artifact content hashes
 * from the state bundle. Then, for each candidate_set display block, it joins the referenced
 * artifact's options with a matching open interaction's selectable targets, and each target
 * becomes a select continuation command. Hashes persist across calls until reset, so a conflicting
 * hash for a known artifact revision throws. Missing or malformed fields drop data instead of
 * failing.
 */
package com.belleria.app.interaction.realtime

class InteractionRealtimeResponseReducer {
    /**
     * Keyed by "artifactId#revision", e.g. "a1#3", holding the content hash first seen for that
     * pair.
     */
    private val artifactHashes = mutableMapOf<String, String>()

    fun applyArtifact(payload: Map<String, Any?>) {
        // A payload lacking any of the three fields, or with blank strings, is ignored.
        val artifactId = payload.stringValue("artifactId") ?: return
        val revision = payload.longValue("revision") ?: return
        val hash = payload.stringValue("contentHash") ?: return

        val key = "$artifactId#$revision"
        val previous = artifactHashes[key]
        // The same hash again is accepted; a different hash throws IllegalStateException and
        // leaves the stored hash unchanged.
        check(previous == null || previous == hash) {
            "artifact projection hash conflicts with stream state"
        }
        artifactHashes[key] = hash
    }

    fun reset() {
        artifactHashes.clear()
    }

    fun reduceResponseReady(
        envelope: InteractionRealtimeEnvelope,
    ): List<InteractionRealtimeCandidatePresentation> {
        val payload = envelope.payload
        // Only this exact plan version is handled; anything else, including absence, yields no
        // presentations.
        if (payload.stringValue("responsePlanVersion") != "response-plan.v1") return emptyList()

        val planId = payload.stringValue("responsePlanId") ?: return emptyList()
        // The payload's generation wins over the envelope's; zero or negative values are rejected
        // below.
        val generation = payload.longValue("generation") ?: envelope.outputGeneration ?: return emptyList()
        if (generation <= 0) return emptyList()

        val stateBundle = payload.mapValue("stateBundle") ?: return emptyList()
        val artifacts = stateBundle.listValue("artifacts").orEmpty().mapNotNull { it as? Map<String, Any?> }
        // Artifacts are recorded before any block is built, so a hash conflict aborts the whole
        // call with no partial result.
        artifacts.forEach(::applyArtifact)
        val interactions = stateBundle.listValue("openInteractions").orEmpty().mapNotNull { it as? Map<String, Any?> }
        val blocks = payload.mapValue("display")?.listValue("blocks").orEmpty().mapNotNull { it as? Map<String, Any?> }

        // Non-candidate blocks and candidate blocks failing any lookup are dropped, so the list
        // may be empty.
        return blocks.mapNotNull { block ->
            if (block.stringValue("kind") != "candidate_set") return@mapNotNull null
            candidatePresentation(
                envelope = envelope,
                planId = planId,
                generation = generation,
                block = block,
                artifacts = artifacts,
                interactions = interactions,
            )
        }
    }

    private fun candidatePresentation(
        envelope: InteractionRealtimeEnvelope,
        planId: String,
        generation: Long,
        block: Map<String, Any?>,
        artifacts: List<Map<String, Any?>>,
        interactions: List<Map<String, Any?>>,
    ): InteractionRealtimeCandidatePresentation? {
        val blockId = block.stringValue("blockId") ?: return null
        val ref = block.mapValue("artifactRef") ?: return null
        val artifactId = ref.stringValue("artifactId") ?: return null
        val revision = ref.longValue("revision") ?: return null
        // The artifact must be in this same bundle with the exact id and revision; artifacts from
        // earlier calls are not consulted.
        val artifact = artifacts.firstOrNull {
            it.stringValue("artifactId") == artifactId && it.longValue("revision") == revision
        } ?: return null
        if (artifact.stringValue("artifactType") != "candidate_set") return null
        val options = artifact.mapValue("content")?.listValue("options").orEmpty().mapNotNull { it as? Map<String, Any?> }
        val optionById = options.associateBy { it.stringValue("optionId").orEmpty() }
        // Options without an id would share the empty key, so any such option rejects the block;
        // duplicate ids keep the last option.
        if (optionById.isEmpty() || optionById.containsKey("")) return null

        // The first open interaction bound to the same artifact revision and allowing "select" is
        // used; later matches are ignored.
        val interaction = interactions.firstOrNull {
            val binding = it.mapValue("artifactRef")
            it.stringValue("state") == "open" &&
                binding?.stringValue("artifactId") == artifactId &&
                binding?.longValue("revision") == revision &&
                it.listValue("allowedOperations").orEmpty().filterIsInstance<String>().contains("select")
        } ?: return null

        val interactionId = interaction.stringValue("interactionId") ?: return null
        val interactionVersion = interaction.longValue("interactionVersion") ?: return null
        val baseRevision = interaction.longValue("baseRevision") ?: revision
        val pageType = interaction.mapValue("pageBinding")?.stringValue("pageType").orEmpty()
        // Each target must allow select, name an option from the artifact with a non-blank
        // summary, and carry its own artifact reference.
        val candidates = interaction.listValue("targets").orEmpty().mapNotNull { it as? Map<String, Any?> }.mapNotNull { target ->
            if (!target.listValue("allowedOperations").orEmpty().filterIsInstance<String>().contains("select")) return@mapNotNull null
            val targetRef = target.mapValue("artifactRef") ?: return@mapNotNull null
            val optionId = target.stringValue("optionId") ?: return@mapNotNull null
            val option = optionById[optionId] ?: return@mapNotNull null
            val summary = option.stringValue("summary").orEmpty().trim()
            if (summary.isBlank()) return@mapNotNull null
            InteractionRealtimeCandidate(
                actionId = target.stringValue("targetId") ?: optionId,
                text = summary,
                command = InteractionRealtimeContinuationCommand.create(
                    interactionId = interactionId,
                    interactionVersion = interactionVersion,
                    operation = "select",
                    targetRef = InteractionRealtimeTargetRef(
                        artifactId = targetRef.stringValue("artifactId") ?: return@mapNotNull null,
                        revision = targetRef.longValue("revision") ?: return@mapNotNull null,
                        optionId = optionId,
                    ),
                    baseRevision = baseRevision,
                ),
            )
        }
        if (candidates.isEmpty()) return null

        // The id joins plan and block ids, e.g. "plan7:blk2"; missing turn and task ids become
        // empty strings.
        return InteractionRealtimeCandidatePresentation(
            presentationId = "$planId:$blockId",
            turnId = envelope.turnId.orEmpty(),
            taskId = envelope.payload.stringValue("taskId").orEmpty(),
            responsePlanId = planId,
            generation = generation,
            displayBlockId = blockId,
            pageType = pageType,
            candidates = candidates,
        )
    }
}
