/*
 * Maps a fixed set of short wire strings to chat card kinds. fromWireValue trims and lowercases
 * its input, accepts one alternate spelling each for three kinds, and returns null for anything it
 * cannot match.
 */
package com.belleria.feature.aiChat

enum class AiChatCardType(val wireValue: String) {
    Product("pc"),
    SignalActivity("sc"),
    CheckoutPreview("co"),
    Flight("atc"),
    Order("od"),
    Refund("tuigai"),
    SkillPropose("skill_propose"),
    ProbeReport("agent_probe_report"),
    TaskReport("agent_task_report");

    companion object {
        fun fromWireValue(value: String?): AiChatCardType? {
            // For example, " Skill_Propose_Card " normalizes to skill_propose_card and returns
            // SkillPropose, while null input returns null.
            val normalized = value?.trim()?.lowercase().orEmpty()
            if (normalized == SkillPropose.wireValue || normalized == "skill_propose_card") {
                return SkillPropose
            }
            if (normalized == ProbeReport.wireValue || normalized == "agent_probe_completed") {
                return ProbeReport
            }
            if (normalized == TaskReport.wireValue || normalized == "task_run_completed") {
                return TaskReport
            }
            return entries.firstOrNull { it.wireValue == normalized }
        }
    }
}
