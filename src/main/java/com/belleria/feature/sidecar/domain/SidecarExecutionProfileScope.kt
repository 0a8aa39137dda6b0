/*
 * Whether a catalog applies to creating a conversation or starting a turn.
 */
package com.belleria.feature.sidecar.domain

enum class SidecarExecutionProfileScope { CONVERSATION_CREATE, TURN_START }
