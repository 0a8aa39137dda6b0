/*
 * Immutable state for a member-report screen; the defaults start with report types loading and
 * nothing chosen, typed or uploaded.
 */
package com.belleria.feature.profile.report

import com.belleria.feature.profile.SenseNetReportTypeOption

/**
 * As a data class, it is changed by copying with new values, which leaves earlier states
 * unchanged.
 */
data class ReportMemberUiState(
    val loadingTypes: Boolean = true,
    val types: List<SenseNetReportTypeOption> = emptyList(),
    val selectedReportTypeKey: String? = null,
    val description: String = "",
    val imageUrls: List<String> = emptyList(),
    val uploadingImage: Boolean = false,
    val submitting: Boolean = false,
    val showThanksDialog: Boolean = false,
    val toast: String? = null,
)
