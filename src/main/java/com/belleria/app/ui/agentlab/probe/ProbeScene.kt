/*
 * Maps a trimmed task scene string to its probe kind. Both the plain and member-specific names
 * give Member, and anything else gives null.
 */
package com.belleria.app.ui.agentlab.probe

/** 探查场景类型 / Probe scene kind. */
enum class ProbeScene {
    Member,
    Circle,
    Activity,
    ;

    companion object {
        fun fromTaskScene(scene: String): ProbeScene? =
            when (scene.trim()) {
                "agent_probe", "agent_probe_member" -> Member
                "agent_probe_circle" -> Circle
                "agent_probe_activity" -> Activity
                else -> null
            }
    }
}
