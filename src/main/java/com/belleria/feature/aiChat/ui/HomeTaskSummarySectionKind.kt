/*
 * The two kinds of task summary section: Scheduled and Probe.
 */
package com.belleria.feature.aiChat.ui

enum class HomeTaskSummarySectionKind {
    Scheduled,
    Probe
}
