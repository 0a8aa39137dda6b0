/*
 * Creates ReportMemberViewModel from the member id, repository and uploader held by the factory,
 * so a ViewModelProvider can build it with those arguments.
 */
package com.belleria.feature.profile.report

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.feature.profile.ProfileRepository

class ReportMemberViewModelFactory(
    private val reportedMemberId: String,
    private val profileRepository: ProfileRepository,
    private val evidenceUploader: ReportEvidenceUploader
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Requesting any other class throws IllegalArgumentException, which keeps the unchecked
        // cast below valid.
        require(modelClass.isAssignableFrom(ReportMemberViewModel::class.java))
        return ReportMemberViewModel(
            reportedMemberId = reportedMemberId,
            profileRepository = profileRepository,
            evidenceUploader = evidenceUploader
        ) as T
    }
}
