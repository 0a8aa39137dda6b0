/*
 * Records the options picked against a catalog revision; an empty id or empty map means nothing
 * was picked for that field.
 */
package com.belleria.feature.sidecar.domain

data class SidecarExecutionProfileSelection(
    val catalogRevision: ByteArray = ByteArray(0),
    val modelOptionId: String = "",
    val reasoningOptionId: String = "",
    val modeOptionId: String = "",
    val permissionModeOptionId: String = "",
    val configOptionValues: Map<String, String> = emptyMap(),
) {
    /**
     * True only when every option id is empty and no config values are set; catalogRevision is not
     * checked, so a selection with any revision can still count as default.
     */
    fun isDefault(): Boolean =
        modelOptionId.isEmpty() &&
            reasoningOptionId.isEmpty() &&
            modeOptionId.isEmpty() &&
            permissionModeOptionId.isEmpty() &&
            configOptionValues.isEmpty()

    // The catalog revision is compared by content, not by array identity.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SidecarExecutionProfileSelection) return false
        return catalogRevision.contentEquals(other.catalogRevision) &&
            modelOptionId == other.modelOptionId &&
            reasoningOptionId == other.reasoningOptionId &&
            modeOptionId == other.modeOptionId &&
            permissionModeOptionId == other.permissionModeOptionId &&
            configOptionValues == other.configOptionValues
    }

    override fun hashCode(): Int {
        // Uses contentHashCode so that selections equal by array content also hash alike, keeping
        // hash-based lookups consistent with equals.
        var result = catalogRevision.contentHashCode()
        result = 31 * result + modelOptionId.hashCode()
        result = 31 * result + reasoningOptionId.hashCode()
        result = 31 * result + modeOptionId.hashCode()
        result = 31 * result + permissionModeOptionId.hashCode()
        result = 31 * result + configOptionValues.hashCode()
        return result
    }
}
