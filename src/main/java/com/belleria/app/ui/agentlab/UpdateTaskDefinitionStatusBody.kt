/*
 * Request body that carries only the new status string for a task definition.
 */
package com.belleria.app.ui.agentlab

data class UpdateTaskDefinitionStatusBody(val status: String)
