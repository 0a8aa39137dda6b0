/*
 * Defines the updates a provider turn can report, each carrying execution ID, provider turn ID and
 * sequence number. Because the interface is sealed, a when over it can be exhaustive across its
 * five cases.
 */
package com.belleria.app.interaction.realtime

sealed interface ProviderTurnUpdate {
    val executionID: String
    val providerTurnID: String
    val sequence: Long

    data class Status(
        override val executionID: String,
        override val providerTurnID: String,
        override val sequence: Long,
        val state: String,
        val text: String?
    ) : ProviderTurnUpdate

    data class Progress(
        override val executionID: String,
        override val providerTurnID: String,
        override val sequence: Long,
        val text: String?
    ) : ProviderTurnUpdate

    /**
     * Completed is the only case whose response text is required; its speech text may be null.
     */
    data class Completed(
        override val executionID: String,
        override val providerTurnID: String,
        override val sequence: Long,
        val finalResponse: String,
        val speechText: String?
    ) : ProviderTurnUpdate

    /**
     * Failed requires a code and a retryable flag, while Cancelled's code may be null.
     */
    data class Failed(
        override val executionID: String,
        override val providerTurnID: String,
        override val sequence: Long,
        val code: String,
        val retryable: Boolean
    ) : ProviderTurnUpdate

    data class Cancelled(
        override val executionID: String,
        override val providerTurnID: String,
        override val sequence: Long,
        val code: String?
    ) : ProviderTurnUpdate
}
