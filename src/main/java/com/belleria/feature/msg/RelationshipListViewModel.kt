/*
 * Builds the state for a relationship list screen from IM backend data. refresh runs on creation
 * and can be called again. It marks the state as loading and then loads a joined-groups section
 * and a friends section. It keeps only the section whose id matches kind.sectionId and groups that
 * section's items by pinyin first letter. When a call fails, its message is kept in the state
 * while the data that did load is still shown. Factory passes kind into the constructor so a
 * ViewModelProvider can create the model.
 */
package com.belleria.feature.msg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.text.groupByPinyinFirstLetter
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.im.avatar.avatarIdentityForUserId
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.backend.message.JoinedUserGroupListItem
import com.belleria.core.im.backend.message.MemberProfile
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType
import com.belleria.feature.msg.ui.model.RelationshipItemUiModel
import com.belleria.feature.msg.ui.model.RelationshipListKind
import com.belleria.feature.msg.ui.model.RelationshipSectionUiModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RelationshipListViewModel(
    private val kind: RelationshipListKind
) : ViewModel() {
    private val _state = MutableStateFlow(RelationshipListUiState(kind = kind))
    val state: StateFlow<RelationshipListUiState> = _state.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, error = null) }
            // When IM is disabled, the list is cleared and no error is set, so the screen shows as
            // empty rather than failed.
            if (!IMConnectionManager.imEnabled.value) {
                _state.update {
                    it.copy(
                        isLoading = false,
                        error = null,
                        alphabetSections = emptyList()
                    )
                }
                return@launch
            }
            val (sections, loadError) = loadRelationshipSections()
            // If no section id matches kind.sectionId, target is null and the grouped list comes
            // out empty.
            val target = sections.firstOrNull { it.id == kind.sectionId }
            // 关系列表按拼音首字母分组
            val grouped = groupByPinyinFirstLetter(target?.items.orEmpty()) { it.title }
            _state.update {
                it.copy(
                    isLoading = false,
                    error = loadError,
                    alphabetSections = grouped
                )
            }
        }
    }

    private suspend fun loadRelationshipSections(): Pair<List<RelationshipSectionUiModel>, String?> {
        val joinedResult = ImMessageGateway.listJoinedUserGroups()
        val mutualResult = ImMessageGateway.listContacts(
            listOf(GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.MUTUAL)
        )

        // A joined-groups error takes precedence over a contacts error. A failed call still yields
        // empty data below, so partial results appear alongside the message.
        var errorMessage: String? = joinedResult.exceptionOrNull()?.message
            ?: mutualResult.exceptionOrNull()?.message

        val (joinedCount, joinedGroups) = joinedResult.getOrNull() ?: (0 to emptyList())
        val mutualContacts = mutualResult.getOrNull().orEmpty()

        // The ids are deduplicated so the same member is never requested twice.
        val memberIds = mutualContacts
            .map { it.targetMemberID }
            .distinct()
        // The profile request is skipped when there are no contacts.
        val profilesResult = if (memberIds.isEmpty()) {
            Result.success(emptyList())
        } else {
            ImMessageGateway.getMemberProfilesByMemberIds(memberIds)
        }
        val mutualProfiles = profilesResult.getOrNull().orEmpty()
        // A profile failure is reported only when neither earlier call produced an error message.
        if (errorMessage == null && profilesResult.isFailure) {
            errorMessage = profilesResult.exceptionOrNull()?.message
        }

        // countText comes from the backend's joined count, not the list size, and a negative count
        // shows as 0.
        val joinedSection = RelationshipSectionUiModel(
            id = "joined_groups",
            title = "我的群聊",
            countText = joinedCount.coerceAtLeast(0).toString(),
            items = joinedGroups.map(::mapJoinedGroupToRelationshipItem),
            homeDisplayAsDetailEntry = true
        )

        // countText counts the profiles returned, so contacts without a returned profile are not
        // counted.
        val mutualUsers = RelationshipSectionUiModel(
            id = "friends",
            title = "我的好友",
            countText = mutualProfiles.size.toString(),
            items = mutualProfiles.map(::mapMemberProfileToRelationshipItem).sortedBy { it.title },
            homeDisplayAsDetailEntry = false
        )

        return listOf(joinedSection, mutualUsers) to errorMessage
    }

    private fun mapJoinedGroupToRelationshipItem(group: JoinedUserGroupListItem): RelationshipItemUiModel {
        val memberPart = (group.memberCount ?: 0L)
        // For example, memberCount 12 gives "12 位成员", while a null or 0 count falls back to "群聊".
        val subtitle = if (memberPart > 0L) "$memberPart 位成员" else "群聊"
        return RelationshipItemUiModel(
            id = "group:${group.groupId}",
            title = group.groupName,
            subtitle = subtitle,
            useRoundedSquareAvatar = true,
            avatarIdentity = AvatarIdentity.Group(group.groupId),
            chatTargetId = group.groupId,
            isGroupChat = true,
            hostBotUserIdForGroup = group.hostBotUserId
        )
    }

    private fun mapMemberProfileToRelationshipItem(profile: MemberProfile): RelationshipItemUiModel {
        // The trimmed id serves as both the chat target and the avatar key.
        val userId = profile.openImUserId.trim()
        return RelationshipItemUiModel(
            id = "member:${profile.memberId}",
            title = profile.name,
            subtitle = "互相关注",
            useRoundedSquareAvatar = false,
            avatarIdentity = avatarIdentityForUserId(userId),
            chatTargetId = userId,
            isGroupChat = false
        )
    }

    class Factory(
        private val kind: RelationshipListKind
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds this view model with the given kind.
            return RelationshipListViewModel(kind) as T
        }
    }
}
