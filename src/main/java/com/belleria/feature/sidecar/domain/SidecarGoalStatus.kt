/*
 * Possible goal states, with UNKNOWN alongside the limit and completion states.
 */
package com.belleria.feature.sidecar.domain

enum class SidecarGoalStatus { ACTIVE, PAUSED, BLOCKED, USAGE_LIMITED, BUDGET_LIMITED, COMPLETE, UNKNOWN }
