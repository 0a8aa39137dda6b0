/*
 * Follow-up handling choice, limited to the two modes STEER and QUEUE.
 */
package com.belleria.feature.sidecar.domain

enum class SidecarFollowUpMode { STEER, QUEUE }
