/*
 * Enumerates the five Agent lab pages, from Memory through Skills, in declaration order.
 */
package com.belleria.app.ui.agentlab

enum class AgentLabPage {
    Memory,
    Dynamics,
    Collab,
    TasksCenter,
    Skills,
}
