/*
 * Builds the Compose screen for adding or editing a delivery address: a map picker on top, then a
 * scrolling list holding the search area and the form, framed by a top bar and a save/delete
 * bottom bar. Everything shown is read from AddressViewModel.uiState, and edits are passed back to
 * the view model; the view model is optional, so with none the screen renders a default
 * AddressUiState and its callbacks do nothing. On entry the editor is initialized for addressId,
 * and for a new address without location permission the permissions are requested, after which the
 * current location is refreshed. Effects keyed on state navigate back once saveSuccess is true and
 * show errors or messages as prompts before clearing them. The internal AddressSearchSection,
 * AddressFormSection and AddressLineInput are stateless pieces driven by an AddressEditorState and
 * callbacks.
 */
package com.belleria.feature.profile.ui.address

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MyLocation
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.common.integration.MapPlaceSuggestion
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.AddressEditorState
import com.belleria.feature.profile.AddressUiState
import com.belleria.feature.profile.AddressViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Button

/**
 * 地址编辑页：顶部栏、底部栏、地图选点与表单列表。
 */
@Composable
fun AddressEditScreen(
    model: AddressViewModel? = null,
    addressId: String,
    onNavigateBack: () -> Unit
) {
    val context = LocalContext.current
    // With a view model the screen follows its uiState flow; without one a fresh flow holding a
    // default AddressUiState is collected, so the UI still has a complete state to draw.
    val state by (model?.uiState ?: MutableStateFlow(AddressUiState())).collectAsState()
    val editor = state.editor
    // Keyed on the five editor fields the map reads, so a new AddressMapUiState is built only when
    // one of them changes, not on every keystroke in the form. A null latitude or longitude falls
    // back to the fixed coordinates below, which keeps the map centred somewhere before a location
    // is known.
    val mapUiState = remember(editor.latitude, editor.longitude, editor.locating, editor.resolvingMapAddress, editor.mapCameraRequestId) {
        AddressMapUiState(
            latitude = editor.latitude ?: 30.6595,
            longitude = editor.longitude ?: 104.0657,
            locating = editor.locating,
            resolvingMapAddress = editor.resolvingMapAddress,
            cameraRequestId = editor.mapCameraRequestId
        )
    }
    // The result callback ignores which permissions were granted and always asks the model to
    // refresh the current location.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        model?.refreshCurrentLocation()
    }

    // Runs once per addressId: the editor is initialized first, so the location refresh that
    // follows the permission dialog acts on the freshly initialized editor.
    LaunchedEffect(addressId) {
        model?.initializeEditor(addressId)
        // The dialog is shown only for the literal id "new" and only when neither fine nor coarse
        // location is held; editing an existing address never prompts.
        if (addressId == "new" && !hasLocationPermission(context)) {
            permissionLauncher.launch(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            )
        }
    }

    // saveSuccess is nullable, so the comparison with true treats both null and false as not yet
    // saved; the effect re-runs whenever the value changes.
    LaunchedEffect(editor.saveSuccess) {
        if (editor.saveSuccess == true) {
            onNavigateBack()
        }
    }

    // Keyed on both fields, so a new error or message restarts the effect. If both are set, the
    // error is shown first, then the message, and clearMessage is called after each show.
    LaunchedEffect(state.error, state.message) {
        state.error?.let {
            NcWeakPrompt.show(it)
            model?.clearMessage()
        }
        state.message?.let {
            NcWeakPrompt.show(it)
            model?.clearMessage()
        }
    }

    // The top bar title switches on editor.isEdit, so the same screen serves both the add and the
    // edit case.
    Scaffold(
        topBar = {
            NcTopBar(
                title = if (editor.isEdit) "编辑收货地址" else "新增收货地址",
                onBack = onNavigateBack,
                backgroundColor = NcColors.white,
                contentColor = NcColors.textPrimary
            )
        },
        bottomBar = {
            Surface(
                color = NcColors.pageBg,
                shadowElevation = 0.dp
            ) {
                // Delete calls deleteAddress only when the editor has an addressId, but navigates
                // back in every case, without waiting for any result from the model.
                AddressEditBottomBar(
                    editor = editor,
                    onSave = {
                        model?.saveAddress()
                    },
                    onDelete = {
                        editor.addressId?.let { model?.deleteAddress(it) }
                        onNavigateBack()
                    }
                )
            }
        },
        containerColor = NcColors.pageBg
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(NcColors.pageBg)
        ) {
            // Coordinates the user picks on the map go straight to the model; the map section
            // keeps no position of its own and redraws from the next mapUiState.
            AddressMapSection(
                state = mapUiState,
                onMapCoordinatePicked = { latitude, longitude ->
                    model?.onMapCoordinatePicked(latitude, longitude)
                }
            )
            // weight(1f) gives the list all the height left under the 260dp map, so the search and
            // form items scroll while the map stays fixed.
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(5.dp)
            ) {
                item {
                    AddressSearchItem(editor = editor, viewModel = model, context = context)
                }
                item {
                    AddressEditItemContent(editor = editor, viewModel = model)
                }
            }
        }
    }
}

/**
 * 地图选点区域，展示地图和中心点。
 */
@Composable
private fun AddressMapSection(
    state: AddressMapUiState,
    onMapCoordinatePicked: (Double, Double) -> Unit
) {
    // Fixed 260dp height. Children of this Box are stacked in order, so the centre marker and the
    // progress overlay are drawn above the map picker.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(260.dp)
            .background(
                NcColors.white,
                RoundedCornerShape(18.dp)
            )
    ) {
        // cameraRequestId is handed to the picker together with the coordinates, so a camera move
        // can be asked for again even when latitude and longitude have not changed.
        AddressMapPicker(
            lat = state.latitude,
            lng = state.longitude,
            requestId = state.cameraRequestId,
            onPositionPicked = onMapCoordinatePicked
        )

        // A 28dp tinted circle with an 18dp icon, aligned to the Box centre, so it marks the
        // middle of the map area over the picker.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .size(28.dp)
                .background(SocialDesignTokens.PRIMARY600.copy(alpha = 0.16f), RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Outlined.MyLocation,
                contentDescription = "地图中心点",
                modifier = Modifier.size(18.dp),
                tint = SocialDesignTokens.PRIMARY600
            )
        }

        // Shown only while resolvingMapAddress is true, as a small badge at the bottom-left corner
        // over the map.
        if (state.resolvingMapAddress) {
            Surface(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(12.dp),
                shape = RoundedCornerShape(16.dp),
                color = Color.White.copy(alpha = 0.92f),
                tonalElevation = 0.dp,
                shadowElevation = 0.dp
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CircularProgressIndicator(modifier = Modifier.size(14.dp), strokeWidth = 2.dp)
                    Spacer(Modifier.width(8.dp))
                    Text("正在匹配地址", color = NcColors.textPrimary, fontSize = 12.sp)
                }
            }
        }
    }
}

/**
 * Search row plus results list. Keyword edits, the IME search action, clearing, smart paste and
 * picking a suggestion are all reported through callbacks; the displayed keyword, loading flag and
 * results come only from editor.
 */
@Composable
internal fun AddressSearchSection(
    editor: AddressEditorState,
    onSearchKeywordChange: (String) -> Unit,
    onSearch: () -> Unit,
    onClearSearch: () -> Unit,
    onSmartPaste: () -> Unit,
    onSelectSuggestion: (MapPlaceSuggestion) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Surface(
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(24.dp),
                color = Color.White,
                tonalElevation = 0.dp,
                shadowElevation = 0.dp
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .padding(horizontal = 14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Search,
                        contentDescription = "搜索地址",
                        modifier = Modifier.size(18.dp),
                        tint = Color(0xFFB6B6B6)
                    )
                    Spacer(Modifier.width(8.dp))
                    // Single-line field whose keyboard shows a Search action; pressing it calls
                    // onSearch. The placeholder comes from AddressSearchDecoration, which checks
                    // the same editor.searchKeyword.
                    BasicTextField(
                        value = editor.searchKeyword,
                        onValueChange = onSearchKeywordChange,
                        modifier = Modifier.weight(1f),
                        textStyle = androidx.compose.ui.text.TextStyle(
                            color = NcColors.textPrimary,
                            fontSize = 14.sp
                        ),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { onSearch() }),
                        decorationBox = { innerTextField ->
                            AddressSearchDecoration(editor = editor, innerTextField = innerTextField)
                        },
                        singleLine = true
                    )
                    // The clear link needs a non-blank keyword, while the placeholder hides on any
                    // non-empty keyword. A keyword of just spaces therefore shows neither the
                    // placeholder nor the clear link.
                    if (editor.searchKeyword.isNotBlank()) {
                        Text(
                            "清空",
                            modifier = Modifier.clickable(onClick = onClearSearch),
                            color = NcColors.textSecondary,
                            fontSize = 12.sp
                        )
                        Spacer(Modifier.width(8.dp))
                    }
                    // The spinner sits at the end of the row while searchLoading is true, after
                    // the clear link when both appear.
                    if (editor.searchLoading) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                    }
                }
            }
            // Fixed 64 by 52dp tap target, so the whole icon-plus-label column triggers
            // onSmartPaste, not just the image.
            Column(
                modifier = Modifier
                    .width(64.dp)
                    .height(52.dp)
                    .clickable(onClick = onSmartPaste)
                    .padding(vertical = 6.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                NcImage(
                    url = "/static/profile/intelligentPaste.svg",
                    modifier = Modifier.size(18.dp),
                    contentDescription = "智能粘贴",
                    contentScale = ContentScale.Fit
                )
                Spacer(modifier = Modifier.height(1.dp))
                Text(
                    "智能粘贴",
                    color = NcColors.textPrimary,
                    fontSize = 10.sp
                )
            }
        }
        // The card appears only when there are results; an empty list removes it, so clearing the
        // results hides the dropdown.
        if (editor.searchResults.isNotEmpty()) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                Column {
                    // Each row shows the suggestion's name on one line, ellipsized, and its
                    // address below; tapping anywhere on the row passes that suggestion to
                    // onSelectSuggestion.
                    editor.searchResults.forEachIndexed { index, suggestion ->
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onSelectSuggestion(suggestion) }
                                .padding(horizontal = 16.dp, vertical = 12.dp)
                        ) {
                            Text(
                                text = suggestion.name,
                                color = NcColors.textPrimary,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                maxLines = 1,
                                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis
                            )
                            Spacer(Modifier.height(4.dp))
                            Text(
                                text = suggestion.address,
                                color = NcColors.textSecondary,
                                fontSize = 12.sp
                            )
                        }
                        // Dividers go only between rows: three results give two dividers, and a
                        // single result gives none.
                        if (index != editor.searchResults.lastIndex) {
                            HorizontalDivider(
                                color = NcColors.border1,
                                thickness = 0.5.dp
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Four required rows in a fixed order (region, detail, receiver, phone), separated by three
 * dividers. The default toggle is handed to the region row rather than a row of its own.
 */
@Composable
internal fun AddressFormSection(
    editor: AddressEditorState,
    onReceiverNameChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
    onAddressChange: (String) -> Unit,
    onToggleDefault: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(modifier = Modifier.padding(horizontal = 18.dp, vertical = 4.dp)) {
            AddressInputItem(label = "收货地址", required = true) {
                AddressRegionRow(editor = editor, onToggleDefault = onToggleDefault)
            }
            HorizontalDivider(color = NcColors.border1, thickness = 0.5.dp)
            AddressInputItem(label = "详细地址", required = true) {
                AddressDetailInput(editor = editor, onAddressChange = onAddressChange)
            }
            HorizontalDivider(color = NcColors.border1, thickness = 0.5.dp)
            AddressInputItem(label = "收货人", required = true) {
                ReceiverNameField(editor = editor, onReceiverNameChange = onReceiverNameChange)
            }
            HorizontalDivider(color = NcColors.border1, thickness = 0.5.dp)
            AddressInputItem(label = "手机号", required = true) {
                PhoneField(editor = editor, onPhoneChange = onPhoneChange)
            }
        }
    }
}

/**
 * One labelled form row: the label column is fixed at 86dp so all fields line up, and the content
 * fills the rest through weight(1f).
 */
@Composable
private fun AddressInputItem(
    label: String,
    required: Boolean,
    content: @Composable () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.width(86.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Required rows get a red asterisk plus a 4dp gap before the label; optional rows
            // start with the label directly.
            if (required) {
                Text(
                    "*",
                    color = NcColors.error,
                    fontSize = 15.sp
                )
                Spacer(Modifier.width(4.dp))
            }
            Text(
                text = label,
                color = Color(0x80000000),
                fontSize = 12.sp
            )
        }
        Box(modifier = Modifier.weight(1f)) {
            content()
        }
    }
}

/**
 * Shared plain text field for the form. The caller decides single or multi-line and supplies the
 * modifier; text is medium weight, while the placeholder uses normal weight.
 */
@Composable
internal fun AddressLineInput(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String,
    singleLine: Boolean
) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = androidx.compose.ui.text.TextStyle(
            color = NcColors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        ),
        singleLine = singleLine,
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier.fillMaxWidth()
            ) {
                // The placeholder is drawn whenever the value is blank, meaning empty or only
                // whitespace. The text field is drawn after it, so any typed text sits on top.
                if (value.isBlank()) {
                    Text(
                        placeholder,
                        color = NcColors.textPlaceholder,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
                innerTextField()
            }
        }
    )
}

/**
 * True when either fine or coarse location is granted, so an app holding only approximate location
 * still counts as having permission and is not prompted.
 */
private fun hasLocationPermission(context: Context): Boolean {
    val fine = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    val coarse = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    return fine || coarse
}

/**
 * Single-line receiver name field that fills its row; every change goes straight to
 * onReceiverNameChange.
 */
@Composable
private fun ReceiverNameField(editor: AddressEditorState, onReceiverNameChange: (String) -> Unit) {
    AddressLineInput(
        value = editor.receiverName,
        onValueChange = onReceiverNameChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = "请输入收货人姓名",
        singleLine = true,
    )
}

/** 手机号输入；占位文字按当前国家 / 地区提示位数。 */
@Composable
private fun PhoneField(editor: AddressEditorState, onPhoneChange: (String) -> Unit) {
    // With a phoneLengthHint of 11, the placeholder reads "请输入11位手机号"; with a null hint, the
    // generic "请输入手机号" is used.
    AddressLineInput(
        value = editor.phone,
        onValueChange = onPhoneChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = editor.phoneLengthHint?.let { "请输入${it}位手机号" } ?: "请输入手机号",
        singleLine = true,
    )
}

/**
 * The placeholder disappears as soon as the keyword has any character, spaces included, unlike the
 * clear link, which needs non-blank text.
 */
@Composable
private fun AddressSearchDecoration(editor: AddressEditorState, innerTextField: @Composable () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth()) {
        if (editor.searchKeyword.isEmpty()) {
            Text("搜索地点、小区、写字楼", color = NcColors.textPlaceholder, fontSize = 14.sp)
        }
        innerTextField()
    }
}

/** 底部操作栏：保存；编辑已有地址时另有删除。 */
@Composable
private fun AddressEditBottomBar(editor: AddressEditorState, onSave: () -> Unit, onDelete: () -> Unit) {
    // navigationBarsPadding keeps the buttons above the system navigation bar. With both buttons,
    // the 1:2 weights give delete a third and save two thirds of the width; without delete, save
    // takes the full row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        if (editor.isEdit) {
            // Delete is disabled while a save is in progress.
            OutlinedButton(onClick = onDelete, modifier = Modifier.weight(1f).height(48.dp), enabled = !editor.saving) {
                Text("删除")
            }
        }
        // Disabled while saving, and the label switches to the in-progress text, so a second tap
        // cannot start another save.
        Button(onClick = onSave, modifier = Modifier.weight(2f).height(48.dp), enabled = !editor.saving) {
            Text(if (editor.saving) "保存中..." else "保存地址")
        }
    }
}
