package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import com.belleria.feature.profile.ProfileRepository
import kotlinx.coroutines.flow.MutableStateFlow

public class SignalPublishViewModel(
    private val profileRepository: ProfileRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(SignalPublishUiState())

    // Loads the publisher's profile; on success stores the first non-blank name, member id and avatar in the UI state.
    private suspend fun refreshPublisherProfileForPreview() {
        // Any thrown failure becomes null, so a failed load leaves earlier profile fields
        // unchanged.
        runCatching { profileRepository.getUserInfo() }
            .getOrNull()
            ?.let { dto ->
                val nick =
                    dto.nickname?.trim()?.takeIf { it.isNotEmpty() }
                        ?: dto.nickName?.trim()?.takeIf { it.isNotEmpty() }
                        ?: dto.userName?.trim()?.takeIf { it.isNotEmpty() }
                        ?: ""
                // Stays null when every avatar field is null or blank, unlike nick and member,
                // which fall back to an empty string.
                val av =
                    sequenceOf(dto.avatar, dto.logo, dto.headIcon, dto.headImg, dto.headUrl)
                        .firstNotNullOfOrNull { it?.trim()?.takeIf { s -> s.isNotEmpty() } }
                _uiState.value = _uiState.value.copy(profileNick = nick, profileMember = dto.memberId?.trim().orEmpty(), profileAvatarUrl = av)
            }
    }
}
