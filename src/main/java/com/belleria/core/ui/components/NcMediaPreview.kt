/*
 * Shows one media item full screen with a back button, a "more" menu of actions and a dialog
 * reporting results. A save starts from the built-in menu action. On devices below Android 10 it
 * may first pass through a WRITE_EXTERNAL_STORAGE request. It then reaches saveImage, which runs
 * the gallery write in the composition's coroutine scope and reports the outcome by setting
 * message. The action list is rebuilt on every recomposition, so each built-in action's enabled
 * flag follows the current busy state.
 */
package com.belleria.core.ui.components

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** 通用全屏媒体预览宿主：组合 [NcFullscreenImagePreviewHost] 与 [NcZoomableImageContent]。
 *
 *  `item.kind` 为 [NcMediaPreviewItem.Kind.Image] 时，渲染全屏可缩放图片内容，无需调用方实现自定义图片渲染。
 *  右上角提供「更多」图标按钮，点击弹出操作菜单，统一编排如「保存图片」等操作。
 *  宿主可通过 [extraActions] 额外追加业务特有操作。
 *
 *  @param item 待预览的媒体条目（当前支持 [NcMediaPreviewItem.Kind.Image]）。
 *  @param onDismiss 关闭预览回调。
 *  @param extraActions 追加额外操作列表；默认无。返回为空时菜单仅展示内置操作。 */
@Composable
fun NcMediaPreview(
    item: NcMediaPreviewItem,
    onDismiss: () -> Unit,
    extraActions: (NcMediaPreviewItem) -> List<NcMediaPreviewAction> = { emptyList() },
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Each remember is keyed on item, so switching to another item drops the previous item's
    // pending message, open menu and busy flags.
    var saving by remember(item) { mutableStateOf(false) }
    var message by remember(item) { mutableStateOf<String?>(null) }
    var menuExpanded by remember(item) { mutableStateOf(false) }
    // 标记是否正经历 Android 9 及以下的存储运行时授权流程，避免重复触发权限请求
    var requestingPermission by remember(item) { mutableStateOf(false) }

    // 保存进行中时忽略重复调用；无论成功、失败还是取消都会复位保存状态
    fun saveImage() {
        if (saving) return
        saving = true
        // The coroutine belongs to the composition's scope, so leaving the preview cancels a save
        // that has not finished.
        scope.launch {
            try {
                NcMediaGallerySaver.saveImage(context, item)
                message = "图片已保存到相册"
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it is not shown as a save failure, and the finally
                // block still clears saving.
                throw e
            } catch (e: Exception) {
                message = "图片保存失败，请重试"
            } finally {
                saving = false
            }
        }
    }

    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        requestingPermission = false
        if (granted) {
            saveImage()
        } else {
            message = "未获得保存权限，请在系统设置中允许存储权限后重试"
        }
    }
    // 仅在不忙碌时允许触发新动作（保存等耗时/权限流程期间禁用菜单项，避免重复写入）
    val busy = saving || requestingPermission
    // Built-in actions come first, then the caller's extras in the order returned. Extras keep
    // their own enabled flags, which busy does not override.
    val actions = buildList {
        when (item.kind) {
            NcMediaPreviewItem.Kind.Image -> {
                // 内置「保存图片」操作：写入公共相册；Android 9 及以下首次需动态申请写外部存储权限
                add(
                    NcMediaPreviewAction(
                        id = "builtin.saveImage",
                        label = "保存图片",
                        enabled = !busy,
                        onClick = {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            ) {
                                // Only below Android 10 (Q) and without the permission does the
                                // save wait for the launcher callback. On Q and later the check is
                                // skipped and the save starts at once.
                                requestingPermission = true
                                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            } else {
                                saveImage()
                            }
                        },
                    )
                )
            }
            // Unsupported items get no built-in action, so the menu holds only what extraActions
            // returns.
            NcMediaPreviewItem.Kind.Unsupported -> Unit
        }
        addAll(extraActions(item))
    }

    NcFullscreenImagePreviewHost(onDismiss = onDismiss) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
            contentAlignment = Alignment.TopStart,
        ) {
            when (item.kind) {
                // The item's uri is passed to the zoomable content as a string.
                NcMediaPreviewItem.Kind.Image -> NcZoomableImageContent(url = item.uri.toString())
                NcMediaPreviewItem.Kind.Unsupported -> Text("暂不支持预览此类媒体", modifier = Modifier.align(Alignment.Center), color = Color.White)
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                NcBackButton(onClick = onDismiss, tint = Color.White)
                Spacer(Modifier.weight(1f))
                // 「更多」图标按钮：点击弹出操作菜单
                Box {
                    // The button is enabled only when nothing is busy and at least one action is
                    // enabled. For example, an Unsupported item with no extras gives an empty list
                    // and a disabled button.
                    androidx.compose.material3.IconButton(
                        onClick = { menuExpanded = true },
                        enabled = !busy && actions.any { it.enabled },
                    ) {
                        // While a save or permission request is in flight, a spinner replaces the
                        // icon, giving feedback that the button is disabled.
                        if (busy) {
                            CircularProgressIndicator(strokeWidth = 2.dp, color = Color.White)
                        } else {
                            Icon(Icons.Filled.MoreVert, contentDescription = "更多操作", tint = Color.White)
                        }
                    }
                    DropdownMenu(
                        expanded = menuExpanded,
                        onDismissRequest = { menuExpanded = false },
                    ) {
                        // The menu is closed before the action runs, so it is already dismissed if
                        // the action opens a permission dialog or starts a save.
                        actions.forEach { action ->
                            androidx.compose.material3.DropdownMenuItem(
                                text = { Text(action.label) },
                                enabled = action.enabled,
                                onClick = {
                                    menuExpanded = false
                                    action.onClick()
                                },
                            )
                        }
                    }
                }
            }
            // Any non-null message shows a one-button dialog. Both the button and outside
            // dismissal clear it, so a later save can show the same text again.
            message?.let { msg ->
                AlertDialog(
                    onDismissRequest = { message = null },
                    confirmButton = { TextButton(onClick = { message = null }) { Text("好的") } },
                    text = { Text(msg) },
                )
            }
        }
    }
}
