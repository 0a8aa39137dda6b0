/*
 * Holds one interaction awaiting a user decision within a turn: its options, questions, optional
 * elicitation, expiry time and optional permission review. Equality is written by hand because the
 * generated data class version would compare the ByteArray by reference.
 */
package com.belleria.feature.sidecar.domain

data class SidecarPendingInteraction(
    val id: String,
    val turnId: String,
    val kind: SidecarInteractionKind,
    val requestDigest: ByteArray,
    val title: String,
    val detail: String,
    val decisionOptions: List<SidecarInteractionDecisionOption>,
    val questions: List<SidecarUserInputQuestion>,
    val mcpElicitation: SidecarMcpElicitation?,
    val expiresAtUnixMs: Long,
    val review: SidecarPermissionReview? = null
) {
    // The digest is compared by content rather than by array identity.
    override fun equals(other: Any?): Boolean {
        if (other !is SidecarPendingInteraction) return false
        return id == other.id &&
            turnId == other.turnId &&
            kind == other.kind &&
            requestDigest.contentEquals(other.requestDigest) &&
            title == other.title &&
            detail == other.detail &&
            decisionOptions == other.decisionOptions &&
            questions == other.questions &&
            mcpElicitation == other.mcpElicitation &&
            expiresAtUnixMs == other.expiresAtUnixMs &&
            review == other.review
    }

    /**
     * Only id and digest content feed the hash. Equal objects share both, so the hash agrees with
     * equals, while objects that differ only in other fields collide.
     */
    override fun hashCode(): Int = id.hashCode() * 31 + requestDigest.contentHashCode()
}
