/*
 * Registers the message tab and the msg routes for chats, circles, group settings, social notices
 * and friend lists on the navigation graph. Each composable reads its path arguments through the
 * arg helper, builds its view model through a factory with viewModel(), and turns screen callbacks
 * into navController calls. Shared lambdas defined up front keep the blank-id checks and the
 * choice between group, circle and private routes in one place, so list screens, pickers and
 * creation pages open chats the same way. Links from activity items and from cards in chats go to
 * the link dispatchers rather than straight to a route.
 */
package com.belleria.app.navigation

import android.net.Uri
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.belleria.app.link.ScanDispatchAction
import com.belleria.app.link.ScanLinkHandler
import com.belleria.app.ui.MarkOnlineActivityRead
import com.belleria.app.ui.OnlineActivityViewModelFactory
import com.belleria.app.util.HashModeH5OpenUrlNormalizer
import com.belleria.feature.lumi.onlineactivity.ui.OnlineActivityMessageScreen
import com.belleria.feature.msg.ui.CircleStaticDetailScreen
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.app.Application
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.belleria.app.AppGraph
import com.belleria.app.repo.FileUploadCircleAssetUploader
import com.belleria.app.ui.AppRoutes
import com.belleria.feature.msg.AddFriendViewModel
import com.belleria.feature.msg.ChatRoomUiState
import com.belleria.feature.msg.ChatRoomViewModel
import com.belleria.feature.msg.ui.ChatRoomScreen
import com.belleria.feature.msg.ui.CircleChatRoomScreen
import com.belleria.feature.msg.card.router.ImCardActionRouter
import com.belleria.feature.msg.ContactsFriendsViewModel
import com.belleria.feature.msg.CreateCircleViewModel
import com.belleria.feature.msg.CreateGroupViewModel
import com.belleria.feature.msg.CreatedChatTarget
import com.belleria.feature.msg.FriendNicknameSearchViewModel
import com.belleria.feature.msg.GroupMembersViewModel
import com.belleria.feature.msg.GroupSettingsViewModel
import com.belleria.feature.msg.LikesNoticeViewModel
import com.belleria.feature.msg.MemberProfileViewModel
import com.belleria.feature.msg.MessageHomeListMode
import com.belleria.feature.msg.MessageTabViewModel
import com.belleria.feature.msg.MutualFriendsPickerViewModel
import com.belleria.feature.msg.PrivateChatSettingsViewModel
import com.belleria.feature.msg.ui.AddFriendScreen
import com.belleria.feature.msg.ui.CircleConversationsMessageScreen
import com.belleria.feature.msg.ui.CircleGroupSettingsScreen
import com.belleria.feature.msg.ui.ContactsFriendsScreen
import com.belleria.feature.msg.ui.CreateCircleScreen
import com.belleria.feature.msg.ui.CreateGroupScreen
import com.belleria.feature.msg.ui.FriendNicknameSearchScreen
import com.belleria.feature.msg.ui.GroupMembersScreen
import com.belleria.feature.msg.GroupProfileViewModel
import com.belleria.feature.msg.ui.GroupProfileScreen
import com.belleria.feature.msg.ui.HostedGroupScope
import com.belleria.feature.msg.ui.GroupSettingsScreen
import com.belleria.feature.msg.ui.LikeAndDislikeScreen
import com.belleria.feature.msg.ui.MemberProfileScreen
import com.belleria.feature.msg.ui.MessageScreen
import com.belleria.feature.msg.ui.MutualFriendsPickerScreen
import com.belleria.feature.msg.ui.PrivateChatSettingsScreen
import com.belleria.feature.msg.CommentsNoticeViewModel
import com.belleria.feature.msg.FollowersNoticeViewModel
import com.belleria.feature.msg.ui.CommentsAndMentionsScreen
import com.belleria.feature.msg.ui.NewFollowersScreen
import com.belleria.feature.msg.ui.RelationshipAlphabetListScreen
import com.belleria.feature.msg.ui.model.RelationshipListKind
import com.belleria.feature.msg.ImConversationSharePickerViewModel
import com.belleria.feature.msg.ui.ImConversationSharePickerScreen
import com.belleria.core.ui.components.ShareImConversationTarget

/**
 * 注册消息 Tab 以及会话、群设置、好友关系等 msg/... 路由。
 */
fun NavGraphBuilder.registerMessageConversationNavGraph(s: AppNavRouteScope) {
    // Every route closes over this one controller, so all navigation here acts on the same back
    // stack.
    val navController = s.navController
    // Pops a single entry; the Boolean that popBackStack returns is discarded so the lambda fits
    // () -> Unit.
    val back: () -> Unit = { navController.popBackStack() }
    // A blank target (no peer and no group) opens nothing.
    val openChat: (String, String, String?, Boolean) -> Unit = { targetId, title, groupId, isGroup ->
        if (targetId.isNotBlank() || (isGroup && !groupId.isNullOrBlank())) {
            // Example: ("", "Team", "g1", true) passes the check through its group id and
            // navigates with an empty conversation id, while ("", "Tom", null, false) opens
            // nothing.
            navController.navigate(AppRoutes.msgChatRoom(conversationId = targetId, title = title, groupId = groupId, isGroup = isGroup))
        }
    }
    // A circle just created opens as a circle chat, as the circle's other entries open it.
    val openCreatedChat: (CreatedChatTarget) -> Unit = {
        if (it.isCircleGroup) navController.navigateFromMessageListToChatRoom(it.targetId, it.title, it.groupId, it.isGroup, "圈子")
        else openChat(it.targetId, it.title, it.groupId, it.isGroup)
    }
    // Blank ids are ignored; the id travels as a string, and the member profile route parses it
    // back to a Long.
    val openMemberProfile: (String) -> Unit = { memberId ->
        if (memberId.isNotBlank()) navController.navigate(AppRoutes.msgMemberProfile(memberId))
    }

    composable(AppRoutes.TAB_MESSAGE) {
        // viewModel() here is scoped to this back-stack entry, so the factory is used only when
        // the entry first needs its view model and later recompositions get the same instance.
        val vm: MessageTabViewModel = viewModel(factory = MessageTabViewModel.Factory(cacheOwnerId = s.currentMemberId))
        // onNavigateToMore leads to add-friend, and both onNavigateToGroupChat and
        // onNavigateToCreateGroup lead to the create-group page; the chat-room callback drops its
        // fifth argument and passes the session type label on.
        MessageScreen(
            viewModel = vm,
            onNavigateToMore = { navController.navigate(AppRoutes.MSG_ADD_FRIEND) },
            onNavigateToGroupChat = { navController.navigate(AppRoutes.MSG_CREATE_GROUP) },
            onNavigateToChatRoom = { targetId, title, groupId, isGroup, _, sessionTypeLabel ->
                navController.navigateFromMessageListToChatRoom(targetId, title, groupId, isGroup, sessionTypeLabel)
            },
            // The tab's service-message row opens the message centre, which lists every service type (orders, logistics, ...).
            onNavigateToServiceMsg = { _, _ -> navController.navigate(AppRoutes.MSG_CENTER) },
            onNavigateToNotificationDetail = { category, noticeType ->
                navController.navigate(AppRoutes.lumiNotificationDetail(category, noticeType))
            },
            onNavigateToOnlineActivityMessages = { navController.navigate(AppRoutes.MSG_ONLINE_ACTIVITY_MESSAGES) },
            onNavigateToCircleConversations = { navController.navigate(AppRoutes.MSG_CIRCLE_CONVERSATIONS) },
            onNavigateToSearch = { navController.navigate(AppRoutes.MSG_UNIFIED_SEARCH) },
            onNavigateToCreateGroup = { navController.navigate(AppRoutes.MSG_CREATE_GROUP) },
            onNavigateToSettings = { navController.navigate(AppRoutes.PROFILE_SETTING) },
            onNavigateToNotificationSettings = { navController.navigate(AppRoutes.PROFILE_NOTIFY) },
            onNavigateToCircle = { navController.navigate(AppRoutes.MSG_CREATE_CIRCLE) },
            onNavigateToFriendsList = { navController.navigate(AppRoutes.msgRelationshipList("friends")) },
            onNavigateToLikeAndDislike = { navController.navigate(AppRoutes.MSG_LIKE_AND_DISLIKE) },
            onNavigateToNewFollowers = { navController.navigate(AppRoutes.MSG_NEW_FOLLOWERS) },
            onNavigateToCommentsAndMentions = { navController.navigate(AppRoutes.MSG_COMMENTS_AND_MENTIONS) },
            onNavigateToJoinedGroupsList = { navController.navigate(AppRoutes.msgRelationshipList("joined_groups")) },
            onScanResult = { raw -> s.dispatchScanResult("scan", raw) },
            firstOpenGuideStep = s.firstOpenGuideStep,
            onFirstOpenGuidePrimaryClick = s.onFirstOpenGuidePrimaryClick,
        )
    }
    composable(AppRoutes.MSG_ONLINE_ACTIVITY_MESSAGES) {
        // The scope lives as long as this destination is composed; jobs launched from it are
        // cancelled when it leaves composition.
        val scope = rememberCoroutineScope()
        // For a tap, h5Url is trimmed, normalized and given a timestamp, then percent-encoded as
        // the url parameter of a belleria web-open link, with the title added only when it is not
        // blank. Only a Navigate action from the dispatcher moves the app; any other result leaves
        // the screen as it is.
        OnlineActivityMessageScreen(
            viewModel = viewModel(factory = OnlineActivityViewModelFactory()),
            onBack = back,
            onOpenActivity = { item ->
                // Same as the notification centre: mark read in the background and open the
                // activity's H5 page through the in-app web deep link.
                scope.launch(Dispatchers.IO) { MarkOnlineActivityRead(item)() }
                val url = HashModeH5OpenUrlNormalizer.appendTimestamp(HashModeH5OpenUrlNormalizer.normalizeForOpen(item.h5Url.trim()))
                val deepLink = "belleria://web/open?url=" + URLEncoder.encode(url, "UTF-8") +
                    (if (item.title.isNotBlank()) "&title=" + URLEncoder.encode(item.title, "UTF-8") else "")
                val action = ScanLinkHandler.dispatch(deepLink)
                if (action is ScanDispatchAction.Navigate) navController.navigate(action.route)
            },
        )
    }
    // The route title serves both as the screen title and as the managed group name handed to the
    // publish page, and the second argument of onCreateActivity is ignored. Blank activity or
    // signal ids open nothing, a missing session gives an empty display name, and a blank avatar
    // is passed as null.
    composable(AppRoutes.MSG_CIRCLE_DETAIL) { entry ->
        CircleStaticDetailScreen(
            groupId = entry.arg("groupId"),
            routeTitle = entry.arg("title"),
            onBack = back,
            onCreateActivity = { managedGroupId, _ ->
                navController.navigate(AppRoutes.goPlayPublish(managedGroupId = managedGroupId, managedGroupName = entry.arg("title")))
            },
            onOpenActivity = { activityId -> if (activityId.isNotBlank()) navController.navigate(AppRoutes.goPlayDetail(activityId)) },
            onNavigateToCircleChat = { groupId, title -> navController.navigate(AppRoutes.msgCircleChatRoom(groupId, title)) },
            onOpenSignalDetail = { signalId -> if (signalId.isNotBlank()) navController.navigate(AppRoutes.signalDetail(signalId)) },
            service = CircleDetailJoinChatService,
            loader = CircleDetailActivityListLoader,
            signalLoader = CircleDetailSignalListLoader,
            imShareToConversation = AppGraph.imShareToConversation,
            onOpenMutualFriendsPicker = { navController.navigate("msg/mutual_friends_picker") },
            currentMemberIdForIm = s.currentMemberId,
            currentUserDisplayName = s.session?.nickName.orEmpty(),
            currentUserAvatarUrl = s.session?.avatar?.takeIf { it.isNotBlank() },
        )
    }
    composable(AppRoutes.MSG_CIRCLE_CONVERSATIONS) {
        // Same view model type as the message tab but in the CircleConversations list mode; being
        // scoped to its own back-stack entry, it is a separate instance from the tab's.
        val vm: MessageTabViewModel = viewModel(
            factory = MessageTabViewModel.Factory(listMode = MessageHomeListMode.CircleConversations, cacheOwnerId = s.currentMemberId),
        )
        CircleConversationsMessageScreen(
            viewModel = vm,
            onBack = back,
            // The rows hand (target id, title, group id, is group, host bot id, session type label), as on the message tab.
            onNavigateToChatRoom = { targetId, title, groupId, isGroup, _, sessionTypeLabel ->
                navController.navigateFromMessageListToChatRoom(targetId, title, groupId, isGroup, sessionTypeLabel)
            },
        )
    }
    // A group state with a non-blank group id opens group settings; anything else opens private
    // settings with peerUserId, or "" when that is null. Example: isGroup true but groupId null
    // leads to private settings for the peer.
    val openChatSettings: (ChatRoomUiState) -> Unit = { state ->
        val groupId = state.groupId
        navController.navigate(
            if (state.isGroup && !groupId.isNullOrBlank()) {
                AppRoutes.msgGroupSettings(groupId, state.conversationId, state.title)
            } else {
                AppRoutes.msgPrivateChatSettings(state.peerUserId.orEmpty(), state.conversationId, state.title)
            },
        )
    }
    // A card tapped in a chat opens its link the way a scanned link does.
    val openCardLink: (String) -> Unit = { url -> ImCardActionRouter.dispatch(url) { s.dispatchScanResult("im_card", it) } }
    // Only chatType "group" makes a group chat; any other value, including a missing one that arg
    // reads as "", opens a private chat.
    composable(AppRoutes.MSG_CHAT_ROOM) { entry ->
        val isGroup = entry.arg("chatType") == "group"
        val targetId = entry.arg("targetId")
        // The same targetId becomes routeGroupId for a group or peerOpenImUserId for a private
        // chat, and the title argument seeds the view model's initial title.
        val vm: ChatRoomViewModel = viewModel(
            factory = if (isGroup) {
                ChatRoomViewModel.Factory(initialTitle = entry.arg("title"), routeGroupId = targetId)
            } else {
                ChatRoomViewModel.Factory(initialTitle = entry.arg("title"), peerOpenImUserId = targetId)
            },
        )
        ChatRoomScreen(viewModel = vm, onBack = back, isGroupChat = isGroup, onOpenSettings = openChatSettings, onOpenCardLink = openCardLink)
    }
    // A circle chat room is always a group keyed by the groupId argument; its settings link reuses
    // that route argument rather than a group id from the screen state.
    composable(AppRoutes.MSG_CIRCLE_CHAT_ROOM) { entry ->
        val vm: ChatRoomViewModel = viewModel(
            factory = ChatRoomViewModel.Factory(initialTitle = entry.arg("title"), routeGroupId = entry.arg("groupId")),
        )
        // remember keeps one CircleActivityPageLoader for this destination across recompositions;
        // blank signal or activity ids open nothing.
        CircleChatRoomScreen(
            viewModel = vm,
            onBack = back,
            onOpenSettings = { state ->
                navController.navigate(AppRoutes.msgCircleGroupSettings(entry.arg("groupId"), state.conversationId, state.title))
            },
            loadCircleSignals = { managedGroupId, page, size -> loadCircleSignalPage(managedGroupId, page, size) },
            loadCircleActivities = remember { CircleActivityPageLoader() },
            onOpenSignalDetail = { signalId -> if (signalId.isNotBlank()) navController.navigate(AppRoutes.signalDetail(signalId)) },
            onOpenActivityDetail = { activity -> if (activity.id.isNotBlank()) navController.navigate(AppRoutes.goPlayDetail(activity.id)) },
            onOpenCardLink = openCardLink,
        )
    }
    // The peer id, conversation id and title all come from path arguments; a missing one reaches
    // the factory as "".
    composable(AppRoutes.MSG_PRIVATE_CHAT_SETTINGS) { entry ->
        val vm: PrivateChatSettingsViewModel = viewModel(
            factory = PrivateChatSettingsViewModel.Factory(
                peerOpenImUserId = entry.arg("peerOpenImUserId"),
                conversationId = entry.arg("conversationId"),
                initialTitle = entry.arg("title"),
            ),
        )
        PrivateChatSettingsScreen(viewModel = vm, onBack = back)
    }
    composable(AppRoutes.MSG_GROUP_SETTINGS) { entry ->
        val groupId = entry.arg("groupId")
        // The uploader is constructed on each composition, but the factory, and so that uploader,
        // is used only when the view model is first created.
        val vm: GroupSettingsViewModel = viewModel(
            factory = GroupSettingsViewModel.Factory(
                groupId,
                entry.arg("conversationId"),
                entry.arg("title"),
                senseNetHomeApiService = AppGraph.senseNetHomeApiService,
                circleAssetUploader = FileUploadCircleAssetUploader(AppGraph.fileUploadRepository),
            ),
        )
        // popBackStack with a route removes everything above that route and the route itself; if
        // no chat room entry is on the stack nothing is popped and this page stays.
        GroupSettingsScreen(
            viewModel = vm,
            onBack = back,
            // Leaving or dissolving the group also leaves its chat room below this page.
            onExited = { navController.popBackStack(AppRoutes.MSG_CHAT_ROOM, inclusive = true) },
            onMemberClick = openMemberProfile,
            onOpenMembers = { navController.navigate(AppRoutes.msgGroupMembers(groupId, entry.arg("title"))) },
        )
    }
    // The view model factory differs from the plain group settings one only in preferCircleApi =
    // true; picking a member opens that member's profile.
    composable(AppRoutes.MSG_CIRCLE_GROUP_SETTINGS) { entry ->
        val vm: GroupSettingsViewModel = viewModel(
            factory = GroupSettingsViewModel.Factory(
                entry.arg("groupId"),
                entry.arg("conversationId"),
                entry.arg("title"),
                preferCircleApi = true,
                senseNetHomeApiService = AppGraph.senseNetHomeApiService,
                circleAssetUploader = FileUploadCircleAssetUploader(AppGraph.fileUploadRepository),
            ),
        )
        CircleGroupSettingsScreen(viewModel = vm, onBack = back, onSelect = openMemberProfile)
    }
    composable(AppRoutes.MSG_GROUP_MEMBERS) { entry ->
        val vm: GroupMembersViewModel = viewModel(
            factory = GroupMembersViewModel.Factory(entry.arg("groupId"), entry.arg("title")),
        )
        // Keyword edits go straight to the view model's updateKeyword.
        GroupMembersScreen(viewModel = vm, onBack = back, onKeywordChange = vm::updateKeyword, onOpenUserProfile = openMemberProfile)
    }
    // A group QR code or join link: the group's card, whose primary action joins (or opens) it.
    composable(AppRoutes.MSG_SCANNED_GROUP_PROFILE) { entry ->
        val vm: GroupProfileViewModel = viewModel(factory = GroupProfileViewModel.Factory(entry.arg("token")))
        // The profile page is popped before the chat opens, so back from the chat skips it;
        // circle-scoped groups get the "圈子" session label and other groups none.
        GroupProfileScreen(
            viewModel = vm,
            onBack = back,
            onOpenUserProfile = openMemberProfile,
            onNavigateToHostedGroup = { group ->
                navController.popBackStack()
                navController.navigateFromMessageListToChatRoom(
                    group.conversationId, group.title, group.groupId, isGroup = true,
                    sessionTypeLabel = if (group.scope == HostedGroupScope.CIRCLE) "圈子" else null,
                )
            },
        )
    }
    // Popping the create page first makes the new chat take its place on the back stack.
    composable(AppRoutes.MSG_CREATE_GROUP) {
        val vm: CreateGroupViewModel = viewModel(factory = CreateGroupViewModel.Factory())
        CreateGroupScreen(
            viewModel = vm,
            onBackClick = back,
            onNavigateToChatRoom = { target ->
                navController.popBackStack()
                openCreatedChat(target)
            },
        )
    }
    composable(AppRoutes.MSG_CREATE_CIRCLE) {
        // The factory needs an Application, so the composable's context is narrowed to the
        // application context and cast.
        val application = LocalContext.current.applicationContext as Application
        val vm: CreateCircleViewModel = viewModel(
            factory = CreateCircleViewModel.Factory(
                application,
                AppGraph.senseNetHomeApiService,
                FileUploadCircleAssetUploader(AppGraph.fileUploadRepository),
            ),
        )
        CreateCircleScreen(
            viewModel = vm,
            onBackClick = back,
            onNavigateToChatRoom = { target ->
                navController.popBackStack()
                openCreatedChat(target)
            },
        )
    }
    composable(AppRoutes.MSG_LIKE_AND_DISLIKE) {
        val vm: LikesNoticeViewModel = viewModel(factory = LikesNoticeViewModel.Factory())
        // Blank signal ids are ignored; the comments screen below handles targets the same way.
        LikeAndDislikeScreen(
            viewModel = vm,
            onBack = back,
            onOpenUserProfile = openMemberProfile,
            onOpenTarget = { signalId ->
                if (signalId.isNotBlank()) navController.navigate(AppRoutes.signalDetail(signalId))
            },
        )
    }
    composable(AppRoutes.MSG_NEW_FOLLOWERS) {
        val vm: FollowersNoticeViewModel = viewModel(factory = FollowersNoticeViewModel.Factory())
        // Followers open a member profile through the shared blank-id check.
        NewFollowersScreen(viewModel = vm, onBack = back, onOpenUserProfile = openMemberProfile)
    }
    composable(AppRoutes.MSG_COMMENTS_AND_MENTIONS) {
        val vm: CommentsNoticeViewModel = viewModel(factory = CommentsNoticeViewModel.Factory())
        CommentsAndMentionsScreen(
            viewModel = vm,
            onBack = back,
            onOpenUserProfile = openMemberProfile,
            onOpenTarget = { signalId ->
                if (signalId.isNotBlank()) navController.navigate(AppRoutes.signalDetail(signalId))
            },
        )
    }
    composable(AppRoutes.MSG_RELATIONSHIP_LIST) { entry ->
        // An unknown kind falls back to the friends list.
        val kind = RelationshipListKind.entries.firstOrNull { it.routeValue == entry.arg("kind") }
            ?: RelationshipListKind.FRIENDS
        // Search uses a literal route string. For an item, the chat target id doubles as the group
        // id only for group chats, so a group item calls openChat(id, title, id, true) and a
        // friend item openChat(id, title, null, false).
        RelationshipAlphabetListScreen(
            kind = kind,
            onBack = back,
            onSearch = { navController.navigate("msg/unified_search") },
            onItemClick = { item ->
                openChat(item.chatTargetId, item.title, item.chatTargetId.takeIf { item.isGroupChat }, item.isGroupChat)
            },
        )
    }
    composable(AppRoutes.MSG_CONTACTS_PICKER) {
        val vm: ImConversationSharePickerViewModel = viewModel(
            factory = ImConversationSharePickerViewModel.Factory(imShare = AppGraph.imShareToConversation),
        )
        // A single target opens a private chat with the receiver's user id and no group; a group
        // target passes its group id as both target and group id, which satisfies openChat's group
        // check.
        ImConversationSharePickerScreen(
            viewModel = vm,
            onBack = back,
            onNavigateToChatRoom = { contact ->
                when (val target = contact.target) {
                    is ShareImConversationTarget.Single -> openChat(target.recvOpenImUserId, contact.displayName, null, false)
                    is ShareImConversationTarget.Group -> openChat(target.groupId, contact.displayName, target.groupId, true)
                }
            },
        )
    }
    composable(AppRoutes.MSG_ADD_FRIEND) {
        val vm: AddFriendViewModel = viewModel(factory = AddFriendViewModel.Factory())
        // A scan here is dispatched with the same "scan" source tag as the scan on the message
        // tab.
        AddFriendScreen(
            viewModel = vm,
            onBackClick = back,
            onScanResult = { raw -> s.dispatchScanResult("scan", raw) },
            onContactsClick = { navController.navigate(AppRoutes.MSG_CONTACTS_FRIENDS) },
            onNicknameSearchClick = { navController.navigate(AppRoutes.MSG_FRIEND_NICKNAME_SEARCH) },
        )
    }
    composable(AppRoutes.MSG_MEMBER_PROFILE) { entry ->
        // A non-numeric id gives 0, which the profile shows as not found.
        val memberId = entry.arg("memberId").toLongOrNull() ?: 0L
        val vm: MemberProfileViewModel = viewModel(factory = MemberProfileViewModel.Factory(memberId))
        // The chat-room callback matches the message tab's: the fifth argument is dropped and the
        // session type label is passed through.
        MemberProfileScreen(
            viewModel = vm,
            onBackClick = back,
            onNavigateToChatRoom = { targetId, title, groupId, isGroup, _, sessionTypeLabel ->
                navController.navigateFromMessageListToChatRoom(targetId, title, groupId, isGroup, sessionTypeLabel)
            },
        )
    }
    composable(AppRoutes.MSG_CONTACTS_FRIENDS) {
        val vm: ContactsFriendsViewModel = viewModel(factory = ContactsFriendsViewModel.Factory())
        // Same chat-room wiring as the member profile.
        ContactsFriendsScreen(
            viewModel = vm,
            onBackClick = back,
            onNavigateToChatRoom = { targetId, title, groupId, isGroup, _, sessionTypeLabel ->
                navController.navigateFromMessageListToChatRoom(targetId, title, groupId, isGroup, sessionTypeLabel)
            },
        )
    }
    composable(AppRoutes.MSG_FRIEND_NICKNAME_SEARCH) {
        val vm: FriendNicknameSearchViewModel = viewModel(factory = FriendNicknameSearchViewModel.Factory())
        // The numeric member id is turned into a string so it goes through openMemberProfile's
        // blank check and route builder.
        FriendNicknameSearchScreen(
            viewModel = vm,
            onBackClick = back,
            onOpenUserProfile = { memberId -> openMemberProfile(memberId.toString()) },
        )
    }
    composable(AppRoutes.MSG_MUTUAL_FRIENDS_PICKER) {
        val vm: MutualFriendsPickerViewModel = viewModel(factory = MutualFriendsPickerViewModel.Factory())
        // LocalContext can only be read during composition, so the context is captured here for
        // the non-composable callback below.
        val context = LocalContext.current
        // The pending share card step runs with the picked target before navigating, and it
        // receives the target id, title and group flag but not the group id.
        MutualFriendsPickerScreen(
            viewModel = vm,
            onBack = back,
            onNavigateToChatRoom = { targetId, title, groupId, isGroup, _, sessionTypeLabel ->
                sendPendingImShareCardIfNeeded(context, targetId, title, isGroup)
                navController.navigateFromMessageListToChatRoom(targetId, title, groupId, isGroup, sessionTypeLabel)
            },
        )
    }
}

/** A missing path argument reads as "", and percent escapes are decoded. */
private fun NavBackStackEntry.arg(name: String): String = Uri.decode(arguments?.getString(name).orEmpty())
