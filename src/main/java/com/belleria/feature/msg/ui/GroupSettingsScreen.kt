/*
 * Builds the group settings screen: a scrolling settings list plus a set of bottom sheets for
 * editing the circle display, inviting friends, managing members, showing the group QR code and
 * editing the name or announcement. The screen reads one GroupSettingsUiState flow from
 * GroupSettingsViewModel and sends every change back through ViewModel calls, while local
 * remembered flags decide which sheet is open. QR handling runs in two layers: composables show
 * the Base64 image held in state, and the suspend helpers redraw it onto a Canvas poster, write a
 * PNG into the cache folder, and either save it to the gallery or share it. Smaller composables
 * (sheet shell, header, member grid, rows, selectors) are shared by both settings variants.
 */
package com.belleria.feature.msg.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.Base64
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.core.content.FileProvider
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.material.icons.outlined.IosShare
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarBorderStyle
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarShapeKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.components.NcMediaGallerySaver
import com.belleria.core.ui.components.NcMediaPreviewItem
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.msg.data.CreateCirclePosterPresetProvider
import com.belleria.feature.msg.GroupMemberUiModel
import com.belleria.feature.msg.GroupSettingsUiState
import com.belleria.feature.msg.GroupSettingsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Width of each row in MembersAndActionsGrid; the cell list is chunked by this count, so 12 cells
 * form rows of 5, 5 and 2.
 */
private const val GROUP_MEMBERS_PER_ROW = 5

/**
 * Hosts all local sheet state and wires each UI event to a GroupSettingsViewModel call. onExited
 * defaults to onBack, so a caller that gives no exit handler simply leaves the screen after a quit
 * or disband. labels picks the wording set and defaults to the ordinary-group labels.
 */
@Composable
fun GroupSettingsScreen(
    viewModel: GroupSettingsViewModel,
    onBack: () -> Unit,
    onExited: () -> Unit = onBack,
    onMemberClick: (String) -> Unit = {},
    labels: GroupSettingsLabels = GroupSettingsLabelSets.Ordinary,
    onOpenMembers: () -> Unit = {}
) {
    // The State object is kept as well as the delegated value, because the remove sheet passes the
    // State itself to each member row instead of a snapshot of the current value.
    val uiStateDelegate = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by uiStateDelegate
    val pageBg = GroupSettingsLightTokens.pageBg
    val cardBg = GroupSettingsLightTokens.cardBg
    // One boolean per sheet; each sheet is composed only while its flag is true, and clearing the
    // flag in onDismissRequest is what closes it.
    var showInviteSheet by remember { mutableStateOf(false) }
    var showManageSheet by remember { mutableStateOf(false) }
    var showRemoveSheet by remember { mutableStateOf(false) }
    var showQrSheet by remember { mutableStateOf(false) }
    // Doubles as the edit sheet's open flag and its mode: null means closed, and a non-null value
    // is both the header title and, by equality with labels.editAnnouncementTitle, the choice
    // between editing the announcement and the name.
    var editTitle by remember { mutableStateOf<String?>(null) }
    var editValue by remember { mutableStateOf("") }
    // Ids of friends ticked in the invite sheet. The set is replaced, never mutated, so each
    // change is a new state value and recomposes the sheet.
    var selectedInvitees by remember { mutableStateOf(emptySet<Long>()) }
    var inviteQuery by remember { mutableStateOf("") }
    var inviteFlag by remember { mutableStateOf(false) }
    // Every sheet gets its own state, and skipPartiallyExpanded makes each open straight to full
    // height instead of stopping halfway.
    val inviteSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val manageSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val removeSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val qrSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val editSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    var showActivitySheet by remember { mutableStateOf(false) }

    // Circle display sheet
    var showCircleDisplaySheet by remember { mutableStateOf(false) }
    val circleSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    val appContext = LocalContext.current
    val scope = rememberCoroutineScope()
    // Both pickers use the system GetContent contract; a cancelled pick yields a null uri, which
    // is handed to the ViewModel unchanged along with the context it needs to read the content.
    val bannerPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        viewModel.onCircleBannerPicked(appContext, uri)
    }
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        viewModel.onCircleAvatarPicked(appContext, uri)
    }

    // Keyed on Unit, so the load runs once when the screen enters composition and not on each
    // recomposition.
    LaunchedEffect(Unit) { viewModel.load() }
    UserMessagesCollector(viewModel)
    PinMutePromptCollector(viewModel)

    // Capture the circle display baseline when the sheet is opened
    LaunchedEffect(showCircleDisplaySheet) {
        if (showCircleDisplaySheet) viewModel.captureCircleDisplayBaseline()
    }

    // Close the circle display sheet once the state asks for it
    LaunchedEffect(uiState.shouldCloseCircleDisplaySheet) {
        // The close request is consumed right after acting on it, otherwise the still-true flag
        // would make the next open of the sheet close itself again.
        if (uiState.shouldCloseCircleDisplaySheet) {
            showCircleDisplaySheet = false
            viewModel.consumeCircleDisplaySheetClose()
        }
    }
    // Friends and the QR code are fetched once up front; the invite and QR flows fetch again when
    // they are opened or refreshed.
    LaunchedEffect(Unit) {
        viewModel.loadInvitableFriends()
    }
    LaunchedEffect(Unit) {
        viewModel.loadGroupQrcode()
    }
    // The exit flag is consumed before calling onExited so that a later recomposition with the
    // same state does not fire the exit callback twice.
    LaunchedEffect(uiState.hasExited) {
        if (uiState.hasExited) {
            viewModel.consumeExit()
            onExited()
        }
    }

    // For ordinary groups the flag swaps the whole screen for the full-page QR view and reloads
    // the code on entry; for activity groups the flag is just reset, since those groups show the
    // QR code in a bottom sheet instead.
    if (showActivitySheet) {
        if (!uiState.isActivityGroup) {
            LaunchedEffect(Unit) { viewModel.loadGroupQrcode() }
            GroupQrCodePage(state = uiState, labels = labels, onClose = {
                showActivitySheet = false
                viewModel.clearQrCodeState()
            })
            // The QR code page replaces the whole settings screen while it is shown
            return
        } else {
            LaunchedEffect(uiState.isActivityGroup) { showActivitySheet = false }
        }
    }

    Scaffold(
        topBar = {
            NcTopBar(
                title = labels.screenTitle,
                onBack = onBack
            )
        },
        bottomBar = {
            NcFixedBottomActionBar(containerColor = pageBg) {
                // Activity groups always show the QR action here and open the QR sheet; other
                // groups show a state-driven label and run performBottomAction. The button is
                // disabled while a save is in flight.
                NcPrimaryActionButton(
                    text = if (uiState.isActivityGroup) labels.rowQrCode else uiState.bottomActionLabel,
                    enabled = !uiState.isSaving,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { if (uiState.isActivityGroup) showQrSheet = true else viewModel.performBottomAction() }
                )
            }
        },
        containerColor = pageBg
    ) { innerPadding: PaddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(pageBg)
                .padding(innerPadding),
            contentPadding = PaddingValues(start = 24.dp, end = 24.dp, top = 20.dp, bottom = 110.dp),
            verticalArrangement = Arrangement.spacedBy(22.dp)
        ) {
            item {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(22.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .background(cardBg)
                            .padding(12.dp)
                    ) {
                        SectionLabel(labels.searchSectionTitle)
                        NcGroupSearchBar(
                            placeholder = labels.searchPlaceholder,
                            onClick = { },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                    // Loading wins over both variants; once loaded, isActivityGroup selects which
                    // settings body is shown.
                    if (uiState.isLoading) {
                        CenterLoading()
                    } else if (uiState.isActivityGroup) {
                        // Each invite entry clears the previous selection and query and refreshes
                        // the friend list before the sheet opens, so an old selection never
                        // carries over.
                        ActivityGroupSettings(
                            state = uiState,
                            labels = labels,
                            onInvite = {
                                inviteFlag = false
                                selectedInvitees = emptySet()
                                inviteQuery = ""
                                viewModel.loadInvitableFriends()
                                showInviteSheet = true
                            },
                            onMemberClick = onMemberClick,
                            onDisbandOrQuit = {
                                viewModel.performBottomAction()
                            },
                            onOpenMembers = onOpenMembers
                        )
                    } else {
                        OrdinaryGroupSettings(
                            state = uiState,
                            labels = labels,
                            onInvite = {
                                inviteFlag = false
                                selectedInvitees = emptySet()
                                inviteQuery = ""
                                viewModel.loadInvitableFriends()
                                showInviteSheet = true
                            },
                            onMore = { showManageSheet = true },
                            onTitle = {
                                editTitle = it
                                editValue = if (it == labels.editAnnouncementTitle) uiState.groupDescription else uiState.groupName
                            },
                            onMemberClick = onMemberClick,
                            onManage = { showRemoveSheet = true },
                            onTogglePin = viewModel::togglePinned,
                            onToggleMute = viewModel::toggleMute,
                            onCircleDisplay = { showCircleDisplaySheet = true },
                            onQrCode = { showActivitySheet = true },
                            onOpenMembers = onOpenMembers
                        )
                    }
                }
            }
            // Error and notice are appended as separate list items after the settings body, so
            // both can be shown at once.
            uiState.error?.let { error -> item { StatusText(error, true) } }
            uiState.notice?.let { notice -> item { StatusText(notice, false) } }
        }
    }

    // Circle display sheet
    if (showCircleDisplaySheet) {
        ModalBottomSheet(
            onDismissRequest = { showCircleDisplaySheet = false },
            sheetState = circleSheetState,
            containerColor = GroupSettingsLightTokens.sheetBg,
            contentColor = GroupSettingsLightTokens.textPrimary,
            dragHandle = null
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // Poster presets come from the static provider list, and both local pickers are
                // limited to image MIME types; saving goes through the ViewModel, which then asks
                // the sheet to close via shouldCloseCircleDisplaySheet.
                GroupSettingsCircleDisplaySheetContent(
                    uiState = uiState,
                    posterCandidates = CreateCirclePosterPresetProvider.urls,
                    title = labels.sheetCircleDisplayTitle,
                    saveLabel = labels.buttonCircleDisplaySave,
                    onSelectPreset = viewModel::selectCirclePresetPoster,
                    onPickLocalBannerClick = { bannerPicker.launch("image/*") },
                    onPickAvatarClick = { photoPicker.launch("image/*") },
                    onToggleTag = viewModel::toggleCircleTag,
                    onSave = viewModel::saveCircleDisplayProfile,
                )
            }
        }
    }

    // Invite sheet
    if (showInviteSheet) {
        // Friends already in the group are dropped first, then the trimmed query filters by name
        // ignoring case; with friends Ann, Bob and Dan and the query " an ", Ann and Dan remain,
        // and a blank query keeps everyone.
        val friends = uiState.invitableFriends.filterNot { it.inGroup }
        val q = inviteQuery.trim()
        val visibleFriends = friends.filter { q.isEmpty() || it.name.contains(q, ignoreCase = true) }
        ModalBottomSheet(
            onDismissRequest = { showInviteSheet = false },
            sheetState = inviteSheetState,
            containerColor = GroupSettingsLightTokens.sheetBg,
            contentColor = GroupSettingsLightTokens.textPrimary,
            dragHandle = null
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                GroupSettingsSheetHeader(
                    title = labels.inviteFriendsSheetTitle,
                    onClose = { showInviteSheet = false },
                    trailing = {
                        NcInviteSubmitButton(
                            text = if (uiState.isSaving) labels.inviteButtonSaving else labels.inviteButtonWithCount(selectedInvitees.size),
                            selectedCount = selectedInvitees.size,
                            enabled = !uiState.isSaving && selectedInvitees.isNotEmpty(),
                            onClick = {
                                viewModel.inviteMembers(selectedInvitees.toList())
                            }
                        )
                    }
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                        .padding(bottom = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(18.dp)
                ) {
                    NcSearchBar(
                        value = inviteQuery,
                        onValueChange = { inviteQuery = it },
                        hint = labels.inviteSearchPlaceholder,
                        modifier = Modifier.fillMaxWidth()
                    )
                    SectionLabel(labels.inviteFriendsTitle, modifier = Modifier.fillMaxWidth())
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // The empty message is held back while loading, so an in-flight fetch
                        // shows the loading text instead of a false "no friends" result.
                        if (visibleFriends.isEmpty() && !uiState.isLoading) StatusText(labels.inviteEmpty, false)
                        else {
                            visibleFriends.forEach {
                                // Selection is tracked by memberId, so a row stays ticked across
                                // filtering and list reloads.
                                val selected = selectedInvitees.contains(it.memberId)
                                InviteFriendRow(
                                    friend = it,
                                    selected = selected,
                                    actionLabel = labels.inviteSelectAction,
                                    onClick = {
                                        val next = selectedInvitees.toggle(it.memberId)
                                        selectedInvitees = next
                                        if (next.isNotEmpty()) viewModel.loadInvitableFriends()
                                    }
                                )
                            }
                        }
                        if (uiState.isLoading) StatusText(labels.inviteLoading, false)
                        uiState.error?.let { StatusText(it, true) }
                    }
                    // The selected section appears only once at least one friend is ticked, and
                    // removing an entry from it drops that id from the same set the rows read.
                    if (selectedInvitees.isNotEmpty()) SelectedInviteesSection(
                        selected = selectedInvitees,
                        friends = visibleFriends,
                        labels = labels,
                        onRemove = {
                            selectedInvitees = selectedInvitees - it
                            if (selectedInvitees.isNotEmpty()) viewModel.loadInvitableFriends()
                        }
                    )
                }
            }
        }
    }
    // From the more-actions sheet, choosing manage opens the remove sheet and closes this one in
    // the same click, so the two swap without a gap.
    if (showManageSheet) GroupSettingsSheet(
        onDismiss = { showManageSheet = false },
        sheetState = manageSheetState,
        showDragHandle = false
    ) {
        SheetOption(title = labels.manageAction, onClick = {
            showRemoveSheet = true
            showManageSheet = false
        })
        HorizontalDivider(color = GroupSettingsLightTokens.cardBg)
        // Marked as a danger option; the history clear is handed to the ViewModel and the sheet
        // closes at once without waiting for the result.
        SheetOption(title = labels.clearHistoryAction, danger = true, onClick = {
            viewModel.clearHistory()
            showManageSheet = false
        })
        Spacer(Modifier.height(16.dp))
    }
    // Manage mode: the members, each with a remove button.
    if (showRemoveSheet) GroupSettingsSheet(
        onDismiss = { showRemoveSheet = false },
        sheetState = removeSheetState
    ) {
        GroupSettingsSheetHeader(title = labels.manageAction, onClose = { showRemoveSheet = false })
        LazyColumn(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // One row per member, addressed by index into the current member list, with the
            // ViewModel and the State object passed down to each row.
            items(uiState.members.size) { index -> GroupMemberItem(uiState.members, index, viewModel, uiStateDelegate) }
        }
    }
    if (showQrSheet) GroupSettingsSheet(
        onDismiss = { showQrSheet = false },
        sheetState = qrSheetState
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            GroupSettingsSheetHeader(
                title = labels.qrPageTitle,
                onClose = { showQrSheet = false }
            )
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // A blank group name falls back to the unnamed label; long names are cut to one
                // line with an ellipsis.
                Text(uiState.groupName.ifBlank { labels.unnamedGroup }, color = GroupSettingsLightTokens.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .background(GroupSettingsLightTokens.cardBg)
                    .padding(16.dp), contentAlignment = Alignment.Center) {
                    // The checks run in order: loading, then an error message, then the image, and
                    // finally the notice or the empty label when there is no image.
                    if (uiState.qrCodeLoading) LoadingIndicator()
                    else if (uiState.qrCodeError != null) StatusText(uiState.qrCodeError.orEmpty(), true)
                    else if (uiState.qrCodeImageBase64 != null) {
                        // Keyed on the Base64 string, so decoding happens only when a new code
                        // arrives; runCatching turns a malformed string into null, and
                        // decodeByteArray also returns null for bytes that are not an image, both
                        // of which show the render-error text.
                        val bitmap = remember(uiState.qrCodeImageBase64) {
                            runCatching { Base64.decode(uiState.qrCodeImageBase64.orEmpty(), Base64.DEFAULT).let { BitmapFactory.decodeByteArray(it, 0, it.size) } }.getOrNull()
                        }
                        if (bitmap != null) Image(painter = BitmapPainter(bitmap.asImageBitmap()), contentDescription = labels.qrContentDescription, modifier = Modifier
                            .size(220.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(ComposeColor.White))
                        else StatusText(labels.qrCodeRenderError, true)
                    } else StatusText(uiState.notice ?: labels.qrCodeEmpty, false)
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // Refresh is disabled while a fetch is running, so repeated taps do not stack
                // requests.
                Button(onClick = { viewModel.loadGroupQrcode() }, enabled = !uiState.qrCodeLoading, colors = ButtonDefaults.buttonColors(containerColor = GroupSettingsLightTokens.textFieldBg, contentColor = GroupSettingsLightTokens.textPrimary)) {
                    Text(labels.refreshAction)
                }
                // The save coroutine runs in the screen's scope, so it keeps going after the sheet
                // is closed on the next line; when no QR image is held, the poster build yields
                // null and the prompt shows the share-error label instead of success.
                Button(onClick = {
                        scope.launch {
                            saveGroupQrPosterToGallery(appContext, uiState, labels)
                                .onSuccess { NcWeakPrompt.show(labels.qrSaveSuccess) }
                                .onFailure { NcWeakPrompt.show(it.message ?: labels.qrShareError) }
                        }
                        showQrSheet = false
                    }, enabled = !uiState.qrCodeLoading, colors = ButtonDefaults.buttonColors(containerColor = GroupSettingsLightTokens.cardBg, contentColor = GroupSettingsLightTokens.textPrimary)) {
                    Text(labels.saveAction)
                }
            }
            Spacer(Modifier.height(8.dp))
        }
    }
    // Copied into a val because a delegated var cannot be smart-cast to non-null inside the
    // branch.
    val editingTitle = editTitle
    if (editingTitle != null) {
        val isIntro = editingTitle == labels.editAnnouncementTitle
        // The announcement editor hides the drag handle; the name editor keeps it.
        GroupSettingsSheet(
            onDismiss = { editTitle = null },
            sheetState = editSheetState,
            showDragHandle = !isIntro
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 20.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp)
            ) {
                // The save sends both profile fields each time, taking the field not being edited
                // from the current state, so editing one never blanks the other.
                GroupSettingsSheetHeader(title = editingTitle, onClose = { editTitle = null }, trailing = { Button(onClick = {
                    if (isIntro) viewModel.updateGroupProfile(uiState.groupName, editValue)
                    else viewModel.updateGroupProfile(editValue, uiState.groupDescription)
                }, enabled = !uiState.isSaving, colors = ButtonDefaults.buttonColors(containerColor = GroupSettingsLightTokens.teal600, contentColor = ComposeColor.White), shape = RoundedCornerShape(18.dp), contentPadding = PaddingValues(horizontal = 14.dp, vertical = 5.dp)) {
                    Text(labels.saveAction)
                } })
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Text(if (isIntro) labels.editAnnouncementTitle else labels.editGroupNameTitle, color = GroupSettingsLightTokens.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    // The name edit is a single-line field; the announcement edit is multi-line
                    // and starts four lines tall.
                    OutlinedTextField(value = editValue, onValueChange = { editValue = it }, modifier = Modifier.fillMaxWidth(), singleLine = !isIntro, minLines = if (isIntro) 4 else 1, colors = OutlinedTextFieldDefaults.colors(focusedTextColor = GroupSettingsLightTokens.textPrimary, unfocusedTextColor = GroupSettingsLightTokens.textPrimary, focusedBorderColor = GroupSettingsLightTokens.teal600, unfocusedBorderColor = GroupSettingsLightTokens.cardBorder, cursorColor = GroupSettingsLightTokens.teal600, focusedContainerColor = ComposeColor.Transparent, unfocusedContainerColor = ComposeColor.Transparent), shape = RoundedCornerShape(10.dp))
                }
            }
        }
    }
}

/**
 * Full-page QR view for ordinary groups: a card with the group avatar, name and member count above
 * the QR image, and save and share buttons in the bottom bar. It reads the same state as the
 * settings screen and closes through onClose, which also clears the QR state.
 */
@Composable
private fun GroupQrCodePage(state: GroupSettingsUiState, labels: GroupSettingsLabels, onClose: () -> Unit) {
    val tokens = GroupSettingsLightTokens
    val posterBackground = tokens.pageBg
    // A blank or whitespace-only groupId gives no identity, and then the image branch below draws
    // no avatar at all.
    val avatarIdentity = state.groupId.trim().takeIf { it.isNotEmpty() }?.let { AvatarIdentity.Group(it) }
    val appContext = LocalContext.current
    val scope = rememberCoroutineScope()
    Scaffold(
        topBar = {
            NcTopBar(
                title = labels.qrPageTitle,
                onBack = onClose
            )
        },
        bottomBar = {
            GroupQrCodeActions(enabled = !state.qrCodeLoading && state.qrCodeImageBase64 != null, onSave = {
                scope.launch {
                    saveGroupQrPosterToGallery(appContext, state, labels).onSuccess {
                        Toast.makeText(appContext, labels.qrSaveSuccess, Toast.LENGTH_SHORT).show()
                    }.onFailure { err ->
                        Toast.makeText(appContext, err.message ?: labels.qrShareError, Toast.LENGTH_SHORT).show()
                    }
                }
            }, onShare = {
                scope.launch {
                    // Share reports only failures; success is the system chooser itself appearing.
                    shareGroupQrPoster(appContext, state, labels).onFailure { err ->
                        Toast.makeText(appContext, err.message ?: labels.qrShareError, Toast.LENGTH_SHORT).show()
                    }
                }
            })
        },
        containerColor = posterBackground
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(posterBackground)
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 22.dp)
                .padding(top = 16.dp, bottom = 18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(28.dp))
                    .background(tokens.cardBg)
                    .border(1.dp, tokens.cardBorder, RoundedCornerShape(28.dp))
                    .padding(22.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(18.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Without an avatar URL a teal tile shows the first character of the trimmed
                    // group name, or the fallback label when the name is blank; for "  Hiking
                    // club" it shows "H".
                    if (state.circleAvatarDisplayUrl.isBlank()) {
                        Box(
                            modifier = Modifier
                                .size(56.dp)
                                .clip(RoundedCornerShape(16.dp))
                                .background(tokens.teal600),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = state.groupName.trim().firstOrNull()?.toString()
                                    .orEmpty()
                                    .ifBlank { labels.posterAvatarFallback },
                                color = ComposeColor.White,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    } else {
                        avatarIdentity?.let {
                            NcAvatar(identity = it, contentDescription = state.groupName.trim().firstOrNull()?.toString() ?: labels.posterAvatarFallback, name = state.groupName.trim().firstOrNull()?.toString() ?: labels.posterAvatarFallback, kind = NcAvatarKind.GROUP, explicitImageUrl = state.circleAvatarDisplayUrl, diameter = 56.dp, shapeKind = NcAvatarShapeKind.ROUNDED_RECT, cornerRadius = 16.dp, backgroundColor = tokens.teal600)
                        }
                    }
                    Spacer(Modifier.width(12.dp))
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(7.dp)
                    ) {
                        Text(
                            text = state.groupName.ifBlank { labels.unnamedGroup },
                            color = tokens.textPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The member count comes from the size of the loaded member list, so it
                        // reflects only the members currently held in state.
                        Text(
                            text = "\u5171 ${state.members.size} \u4eba",
                            color = tokens.textMuted,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal
                        )
                    }
                }
                // The state's error string is passed as text, so any error replaces the image even
                // when Base64 data is also present.
                GroupQrCodeImage(loading = state.qrCodeLoading, text = state.qrCodeError, imageBase64 = state.qrCodeImageBase64, contentDescription = labels.qrContentDescription)
                Text(labels.scanQrHint, color = tokens.textMuted, fontSize = 15.sp, fontWeight = FontWeight.Normal, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

/**
 * Renders the QR code inside a white 296 dp tile. The when block checks loading, then error text,
 * then image data, and falls back to the empty text, so at most one of them shows.
 */
@Composable
private fun GroupQrCodeImage(loading: Boolean, text: String?, imageBase64: String?, contentDescription: String?) {
    val appContext = LocalContext.current
    Box(
        modifier = Modifier
            .size(296.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(ComposeColor.White)
            .padding(18.dp),
        contentAlignment = Alignment.Center
    ) {
        Box(modifier = Modifier.size(260.dp), contentAlignment = Alignment.Center) {
            when {
                loading -> Text(text = "加载中...", color = ComposeColor(0xFF6B7280), fontSize = 14.sp)
                text != null -> Text(text = text, color = ComposeColor(0xFFDC2626), fontSize = 14.sp, textAlign = TextAlign.Center)
                imageBase64 != null -> {
                    // NO_WRAP decoding is used, and a malformed string becomes null instead of
                    // throwing; both null and empty byte arrays show the invalid-data text, and
                    // the bytes are passed straight to the image loader.
                    val bytes = runCatching { Base64.decode(imageBase64, Base64.NO_WRAP) }.getOrNull()
                    if (bytes != null && bytes.isNotEmpty()) {
                        AsyncImage(
                            model = ImageRequest.Builder(appContext).data(bytes).build(),
                            contentDescription = contentDescription,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Fit
                        )
                    } else {
                        Text(text = "二维码数据无效", color = ComposeColor(0xFFDC2626), fontSize = 14.sp)
                    }
                }
                else -> Text(text = "暂无二维码", color = ComposeColor(0xFF6B7280), fontSize = 14.sp)
            }
        }
    }
}

/**
 * Bottom bar for the full-page QR view; both buttons share one enabled flag and sit above the
 * navigation bar inset.
 */
@Composable
internal fun GroupQrCodeActions(enabled: Boolean, onSave: () -> Unit, onShare: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(GroupSettingsLightTokens.pageBg)
            .navigationBarsPadding()
            .padding(top = 8.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(44.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            GroupQrCodeActionButton(
                label = "保存到相册",
                icon = Icons.Outlined.FileDownload,
                background = GroupSettingsLightTokens.textFieldBg,
                iconTint = GroupSettingsLightTokens.textPrimary,
                textColor = GroupSettingsLightTokens.textPrimary,
                enabled = enabled,
                onClick = onSave
            )
            GroupQrCodeActionButton(
                label = "分享",
                icon = Icons.Outlined.IosShare,
                background = GroupSettingsLightTokens.teal600,
                iconTint = ComposeColor.White,
                textColor = GroupSettingsLightTokens.textPrimary,
                enabled = enabled,
                onClick = onShare
            )
        }
    }
}

/**
 * A circular icon button with a caption underneath. When disabled, the whole column ignores
 * clicks, the circle and icon drop to 45% alpha, and the caption drops from 90% to 45%.
 */
@Composable
private fun GroupQrCodeActionButton(
    label: String,
    icon: ImageVector,
    background: ComposeColor,
    iconTint: ComposeColor,
    textColor: ComposeColor,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(background.copy(alpha = if (enabled) 1f else 0.45f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = icon,
                contentDescription = label,
                tint = iconTint.copy(alpha = if (enabled) 1f else 0.45f),
                modifier = Modifier.size(24.dp)
            )
        }
        Spacer(Modifier.height(10.dp))
        Text(
            text = label,
            color = textColor.copy(alpha = if (enabled) 0.9f else 0.45f),
            fontSize = 13.sp
        )
    }
}

/**
 * Builds the poster, writes it as a PNG and hands it to the gallery saver, all on the IO
 * dispatcher. Every exception, including the missing-poster error raised with the share-error
 * label as its message, ends up in the returned Result, and the caller's handlers run back in the
 * launching scope.
 */
internal suspend fun saveGroupQrPosterToGallery(
    context: Context,
    state: GroupSettingsUiState,
    labels: GroupSettingsLabels,
): Result<Unit> = withContext(Dispatchers.IO) {
    runCatching {
        val poster = buildGroupQrPosterBitmap(context, state, labels)
            ?: error(labels.qrShareError)
        val file = writeGroupQrPosterFile(context, state, poster)
        NcMediaGallerySaver.saveImage(context, NcMediaPreviewItem(Uri.fromFile(file), file.name, "image/png"))
    }
}

/**
 * Builds and writes the poster, then opens the system share chooser. The FileProvider authority is
 * the package name plus ".fileprovider", which must match the provider the app declares, and the
 * read-URI grant lets the receiving app open the file. NEW_TASK lets the chooser start even when
 * the context is not an Activity. Failures come back as a failed Result.
 */
internal suspend fun shareGroupQrPoster(
    context: Context,
    state: GroupSettingsUiState,
    labels: GroupSettingsLabels,
): Result<Unit> = withContext(Dispatchers.IO) {
    runCatching {
        val poster = buildGroupQrPosterBitmap(context, state, labels)
            ?: error(labels.qrShareError)
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", writeGroupQrPosterFile(context, state, poster))
        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(send, labels.shareQrChooserTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Writes the poster as a PNG into the cache folder, which the file provider serves. */
private fun writeGroupQrPosterFile(context: Context, state: GroupSettingsUiState, poster: Bitmap): File =
    File(context.cacheDir, "group_qr_${state.groupId.ifBlank { "poster" }}.png").also { file ->
        file.outputStream().use { poster.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

/**
 * Draws the share poster in pixels by scaling the layout sizes by the display density: a rounded
 * white card, a letter avatar, the name and member count, the QR code centred in its own tile, and
 * the scan hint. It returns null when there is no Base64 data or it does not decode to an image,
 * and both callers turn that null into an error.
 */
private fun buildGroupQrPosterBitmap(
    context: Context,
    state: GroupSettingsUiState,
    labels: GroupSettingsLabels,
): Bitmap? {
    val rawQrBase64 = state.qrCodeImageBase64?.takeIf { it.isNotBlank() } ?: return null
    // Both a decode exception and a null from decodeByteArray end in the same early return of
    // null.
    val qrBitmap = try {
        val bytes = Base64.decode(rawQrBase64, Base64.NO_WRAP)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: Exception) {
        null
    } ?: return null
    // With density 2 the poster is 660 by 860 px, the corner radius 56, the inset 48, the QR tile
    // 520, the avatar 112 and the QR padding 36.
    val density = context.resources.displayMetrics.density
    val width = (330f * density).toInt()
    val height = (430f * density).toInt()
    val outer = 28f * density
    val inner = 24f * density
    val qr = 260f * density
    val avatarSize = 56f * density
    val qrPadding = 18f * density
    // A new ARGB_8888 bitmap starts fully transparent, so the areas outside the rounded card
    // corners stay transparent in the PNG.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
    val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFFE2E8F0.toInt()
        strokeWidth = density
    }
    val qrFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
    val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF0F172A.toInt()
        textSize = 16f * density
        isFakeBoldText = true
    }
    val mutedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF64748B.toInt()
        textSize = 13f * density
    }
    val hintPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF64748B.toInt()
        textSize = 14f * density
        textAlign = Paint.Align.CENTER
    }
    val avatarFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFCCFBF1.toInt() }
    val avatarPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF0F766E.toInt()
        textSize = 22f * density
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }

    val cardRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
    // Fill first and stroke second, so the thin border is drawn on top of the white card.
    canvas.drawRoundRect(cardRect, outer, outer, cardPaint)
    canvas.drawRoundRect(cardRect, outer, outer, strokePaint)

    val avatarRect = RectF(inner, inner, inner + avatarSize, inner + avatarSize)
    canvas.drawRoundRect(avatarRect, 16f * density, 16f * density, avatarFillPaint)
    // Subtracting half of descent plus ascent moves the baseline so the glyph sits vertically
    // centred in the avatar tile, because ascent is negative and descent positive.
    canvas.drawText(
        state.groupName.trim().firstOrNull()?.toString().orEmpty().ifBlank { labels.posterAvatarFallback },
        avatarRect.centerX(),
        avatarRect.centerY() - ((avatarPaint.descent() + avatarPaint.ascent()) / 2f),
        avatarPaint
    )
    // At density 2 the text starts at x 188 (avatar right edge 160 plus 28), with the title
    // baseline at 88 and the count baseline one inset lower at 136.
    val textLeft = avatarRect.right + 14f * density
    val titleBaseline = inner + 20f * density
    canvas.drawText(
        state.groupName.ifBlank { labels.unnamedGroup }.take(18),
        textLeft,
        titleBaseline,
        titlePaint
    )
    canvas.drawText(
        "共 ${state.members.size} 人",
        textLeft,
        titleBaseline + inner,
        mutedPaint
    )

    // At density 2 the tile spans x 70 to 590 and y 212 to 732, since its top is the avatar bottom
    // 160 plus 52.
    val qrLeft = (width.toFloat() - qr) / 2f
    val qrTop = avatarRect.bottom + 26f * density
    val qrCard = RectF(qrLeft, qrTop, qrLeft + qr, qrTop + qr)
    canvas.drawRoundRect(qrCard, inner, inner, qrFillPaint)
    // The QR image fills the tile minus padding on both sides: 520 − 2×36 = 448 px at density 2.
    val drawSize = (qr - qrPadding * 2).toInt()
    // Scaling with filtering off keeps the module edges hard instead of blurring them.
    val scaledQr = Bitmap.createScaledBitmap(qrBitmap, drawSize, drawSize, false)
    canvas.drawBitmap(scaledQr, qrLeft + qrPadding, qrTop + qrPadding, null)

    // With centre alignment the hint is centred on the poster's midline, with its baseline 30 dp
    // below the QR tile (y 792 of 860 at density 2).
    canvas.drawText(labels.scanQrHint, width / 2f, qrCard.bottom + 30f * density, hintPaint)
    return bitmap
}

/**
 * Shared shell for the simpler sheets, using the same colours as the others; when showDragHandle
 * is true it draws a small rounded pill as the handle, and when false the sheet has no handle at
 * all.
 */
@Composable
private fun GroupSettingsSheet(onDismiss: () -> Unit, sheetState: SheetState, showDragHandle: Boolean = true, content: @Composable ColumnScope.() -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState, containerColor = GroupSettingsLightTokens.sheetBg, contentColor = GroupSettingsLightTokens.textPrimary, dragHandle = if (showDragHandle) {
        { Box(modifier = Modifier
            .padding(top = 12.dp, bottom = 8.dp)
            .size(width = 62.dp, height = 4.dp)
            .clip(CircleShape)
            .background(GroupSettingsLightTokens.textFieldBg)) }
    } else null) { content() }
}

/**
 * Sheet header with the title centred across the full width, a close icon at the start and an
 * optional trailing action at the end; a 28 dp spacer takes the trailing slot when no action is
 * given.
 */
@Composable
internal fun GroupSettingsSheetHeader(title: String, onClose: () -> Unit, trailing: (@Composable () -> Unit)? = null) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 20.dp, vertical = 16.dp), contentAlignment = Alignment.TopStart) {
        Text(title, color = GroupSettingsLightTokens.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, modifier = Modifier.align(Alignment.Center))
        IconButton(onClick = onClose, modifier = Modifier
            .align(Alignment.CenterStart)
            .size(28.dp)) { Icon(Icons.Filled.Close, null, tint = GroupSettingsLightTokens.textPrimary) }
        Box(modifier = Modifier.align(Alignment.CenterEnd), contentAlignment = Alignment.TopStart) {
            if (trailing != null) {
                trailing()
            } else Spacer(Modifier.size(28.dp))
        }
    }
}

/**
 * Lays out member and action cells in rows of GROUP_MEMBERS_PER_ROW, with each cell weighted
 * equally. A last row with fewer than five cells spreads them wider unless the list is padded with
 * Empty cells. Member taps pass the id as a string, and only for ids above zero.
 */
@Composable
internal fun MembersAndActionsGrid(list: List<GroupMemberGridCell>, onMemberClick: (String) -> Unit, onInvite: () -> Unit, onRemove: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        list.chunked(GROUP_MEMBERS_PER_ROW).forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                rowItems.forEach { cell ->
                    when (cell) {
                        is GroupMemberGridCell.Member -> {
                            val item = cell.model
                            MemberAvatarItem(item, Modifier.weight(1f)) { if (item.memberId > 0L) onMemberClick(item.memberId.toString()) }
                        }
                        GroupMemberGridCell.Invite -> SmallActionItem("邀请", onInvite, Modifier.weight(1f))
                        GroupMemberGridCell.Remove -> SmallActionItem("移除", onRemove, Modifier.weight(1f))
                        GroupMemberGridCell.Empty -> Spacer(Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * One grid cell: a clickable member avatar with the name below it in a single line; only the
 * avatar, not the name, takes the click.
 */
@Composable
private fun MemberAvatarItem(model: GroupMemberUiModel, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        NcAvatar(
            name = model.title,
            kind = NcAvatarKind.USER,
            identity = AvatarIdentity.Member(model.memberId.toString()),
            modifier = Modifier.clickable(onClick = onClick),
            size = NcAvatarSize.GRID,
            borderStyle = NcAvatarBorderStyle.SUBTLE
        )
        Spacer(Modifier.height(8.dp))
        Text(model.title, color = GroupSettingsLightTokens.textSecondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * The invite and remove labels used by the grid are turned into plus and minus glyphs; any other
 * label is shown as its own glyph text. The width-60 default applies only when the caller passes
 * no modifier, and the grid always passes a weight.
 */
@Composable
private fun SmallActionItem(s: String, onClick: () -> Unit, modifier: Modifier = Modifier.width(60.dp)) {
    val t = when (s) {
        "邀请" -> "+"
        "移除" -> "-"
        else -> s
    }
    Column(modifier = modifier
        .fillMaxWidth()
        .clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(modifier = Modifier
            .size(52.dp)
            .clip(CircleShape)
            .background(GroupSettingsLightTokens.textFieldBg)
            .border(1.dp, GroupSettingsLightTokens.cardBorder, CircleShape), contentAlignment = Alignment.Center) {
            Text(t, color = GroupSettingsLightTokens.teal600, fontSize = 28.sp, fontWeight = FontWeight.Normal)
        }
        Spacer(Modifier.height(8.dp))
        Text(s, color = GroupSettingsLightTokens.textSecondary, fontSize = 12.sp)
    }
}

/**
 * Settings line with a title, a right-aligned value or a custom trailing composable in its place,
 * and an arrow at the end. When disabled, the row ignores clicks and the value text is drawn in
 * the muted colour.
 */
@Composable
internal fun SettingsRow(
    title: String,
    value: String,
    enabled: Boolean,
    background: ComposeColor,
    trailing: (@Composable () -> Unit)? = null,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(background)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, color = GroupSettingsLightTokens.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.width(12.dp))
        if (trailing != null) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
                trailing()
            }
        } else {
            Text(
                text = value,
                color = if (enabled) GroupSettingsLightTokens.valueText else GroupSettingsLightTokens.textMuted,
                fontSize = 14.sp,
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.End,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, modifier = Modifier.size(20.dp), tint = GroupSettingsLightTokens.textMuted)
    }
}

/**
 * Returns a new set instead of mutating this one: {1, 2}.toggle(2) gives {1}, and {1, 2}.toggle(3)
 * gives {1, 2, 3}.
 */
internal fun Set<Long>.toggle(value: Long): Set<Long> = if (contains(value)) this - value else this + value

/**
 * List-size user avatar for invite rows, keyed by the member id as a string with fixed background
 * and border colours.
 */
@Composable
internal fun InviteFriendAvatar(title: String, memberId: Long) {
    NcAvatar(
        name = title,
        kind = NcAvatarKind.USER,
        identity = AvatarIdentity.Member(memberId.toString()),
        size = NcAvatarSize.LIST,
        backgroundColor = ComposeColor(0xFFF5EEDC),
        borderColor = ComposeColor(0xFF647864)
    )
}

/**
 * Round 20 dp tick box: filled teal with a white check mark and no border when selected,
 * transparent with a 1 dp muted outline when not.
 */
@Composable
internal fun InviteFriendSelector(selected: Boolean) {
    Box(
        modifier = Modifier
            .size(20.dp)
            .clip(CircleShape)
            .background(if (selected) GroupSettingsLightTokens.teal600 else ComposeColor.Transparent)
            .border(if (selected) 0.dp else 1.dp, if (selected) ComposeColor.Transparent else GroupSettingsLightTokens.textMuted, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        if (selected) {
            Text("✓", color = ComposeColor.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
        } else {
            Spacer(Modifier.size(1.dp))
        }
    }
}
