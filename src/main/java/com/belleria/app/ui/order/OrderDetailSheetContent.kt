/*
 * Renders a two-step after-sales request sheet whose choices are all written into state holders
 * passed in by the caller, so the sheet keeps no state of its own. afterSalesStepState picks the
 * step: step 1 shows type chips and per-item quantity steppers, and any other value shows the
 * reason, proof images, description and, for type 2, a return method. The footer button checks the
 * step 1 choices and advances to step 2, then on step 2 checks the remaining fields and hands
 * everything collected to the view model's submitAfterSale. The reason and delivery pickers open
 * only by setting flags, and the image picker opens through the launcher. The sheet reads the
 * proof file list and the uploading flag but never writes them.
 */
package com.belleria.app.ui.order

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.app.repo.CancelReasonOption
import com.belleria.app.repo.UploadFileResult
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens

/**
 * Gathers the sheet's shared holders so invoke can be called as content inside a column-scoped
 * container, and writes made here are seen by any other composable reading the same holder.
 * selectedAfterSaleCount maps an orderRecordId to the chosen quantity, and a missing key reads as
 * 0 everywhere below.
 */
internal class OrderDetailSheetContent(
    private val afterSalesStepState: MutableState<Int>,
    private val showAfterSalesPopupState: MutableState<Boolean>,
    private val selectedAfterSalesTypeState: MutableState<Int?>,
    private val uiState: OrderDetailUiState,
    private val selectedAfterSaleCount: SnapshotStateMap<String, Int>,
    private val selectedAfterSalesReasonState: MutableState<CancelReasonOption?>,
    private val showReasonPickerState: MutableState<Boolean>,
    private val pickImageLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val proofFilesState: MutableState<List<UploadFileResult>>,
    private val uploadingProofState: MutableState<Boolean>,
    private val problemDescState: MutableState<String>,
    private val selectedDeliveryTypeState: MutableState<Int?>,
    private val showDeliveryPickerState: MutableState<Boolean>,
    private val viewModel: OrderDetailViewModel?
) {
    /**
     * Draws a fixed header, a scrolling body that takes the space left over, and a footer that
     * stays at the bottom, and picks each step's content and button behaviour from
     * afterSalesStepState.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Height is capped at 70% of the available height, and the body's weight(1f) takes
        // whatever the 54dp header and the footer leave, so the footer stays visible however long
        // the body grows.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.7f)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Only step 1 gets the first title, and every other step value shows the second.
                Text(
                    text = if (afterSalesStepState.value == 1) "选择售后商品" else "反馈您的问题",
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
                // Closing writes only the popup flag and the step, so the next opening starts at
                // step 1. The type, counts, reason, description and proofs keep whatever was
                // entered, because this handler does not touch them.
                IconButton(
                    onClick = {
                        showAfterSalesPopupState.value = false
                        afterSalesStepState.value = 1
                    },
                    modifier = Modifier.align(Alignment.CenterEnd)
                ) {
                    Text("×", color = Color.Black, fontSize = 24.sp)
                }
            }
            // verticalScroll comes before padding, so the 12/10dp inset scrolls with the content
            // rather than staying fixed at the edges.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color(0xFFF5F6F7))
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Only the value 1 selects step 1, and 2 or any other value falls to the else
                // branch.
                if (afterSalesStepState.value == 1) {
                    CardContainer {
                        Text("售后类型", color = Color(0xFF3A3D45), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                        Spacer(Modifier.height(8.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            // Type ids are fixed at 1 and 2. Choosing id 2 later adds the
                            // return-method card and makes a delivery type required on submit.
                            listOf(1 to "仅退款", 2 to "退货退款").forEach { (id, typeName) ->
                                // Selected exactly when the chosen type id equals this chip's id.
                                FilterChip(
                                    selected = selectedAfterSalesTypeState.value == id,
                                    onClick = { selectedAfterSalesTypeState.value = id },
                                    label = { Text(typeName) }
                                )
                            }
                        }
                    }
                    CardContainer {
                        Text("退货数量", color = Color(0xFF3A3D45), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                        Spacer(Modifier.height(8.dp))
                        // Draws one stepper row per product, with its counter keyed by
                        // orderRecordId. Two products with the same id share one counter and one
                        // cap check.
                        uiState.afterSaleProducts.forEach { goods ->
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                Text(goods.productName, color = Color(0xFF3A3D45), fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                    Box(
                                        modifier = Modifier
                                            .size(24.dp)
                                            .background(Color(0xFFEFF1F4), RoundedCornerShape(6.dp)),
                                        contentAlignment = Alignment.Center
                                    ) { Text("-", modifier = Modifier.clickable {
                                        // A missing key counts as 0, and the count never drops
                                        // below 0. From 1 a tap writes 0, and from 0 nothing is
                                        // written, so an item that was never increased keeps no
                                        // map entry.
                                        val cur = selectedAfterSaleCount[goods.orderRecordId] ?: 0
                                        if (cur > 0) selectedAfterSaleCount[goods.orderRecordId] = cur - 1
                                    }) }
                                    // Reading the snapshot map here makes this text recompose when
                                    // the key's count changes, so each stepper tap redraws the
                                    // number.
                                    Text(
                                        (selectedAfterSaleCount[goods.orderRecordId] ?: 0).toString(),
                                        modifier = Modifier.widthIn(min = 20.dp),
                                        color = Color(0xFF3A3D45)
                                    )
                                    Box(
                                        modifier = Modifier
                                            .size(24.dp)
                                            .background(Color(0xFFEFF1F4), RoundedCornerShape(6.dp)),
                                        contentAlignment = Alignment.Center
                                    ) { Text("+", modifier = Modifier.clickable {
                                        // Uses the same missing-key rule as the minus button, so
                                        // the first tap on a new item writes 1.
                                        val cur = selectedAfterSaleCount[goods.orderRecordId] ?: 0
                                        // The count is capped at the returnable count maxCount.
                                        // With maxCount = 2, taps go 0, 1, 2, and further taps
                                        // are ignored.
                                        if (cur < goods.maxCount) selectedAfterSaleCount[goods.orderRecordId] = cur + 1
                                    }) }
                                }
                            }
                        }
                    }
                } else {
                    // The step 2 form consists of the required reason, optional proof images, free
                    // text, and a return method that appears only for type 2.
                    CardContainer {
                        Text("选择售后申请原因*", color = Color(0xFF3A3D45), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                        Spacer(Modifier.height(8.dp))
                        // The whole row opens the reason picker. clip comes before background and
                        // clickable so both the tint and the touch ripple follow the rounded
                        // corners, and padding after clickable makes the padded area tappable too.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color(0xFFF2F3F5))
                                .clickable { showReasonPickerState.value = true }
                                .padding(horizontal = 12.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            // Shows the chosen option's text, or a placeholder while no reason is
                            // set.
                            Text(
                                text = selectedAfterSalesReasonState.value?.text ?: "选择售后申请原因",
                                color = Color(0xFF9EA2A9),
                                fontSize = 13.sp
                            )
                            Spacer(Modifier.weight(1f))
                            Text("›", color = Color(0xFF9EA2A9))
                        }
                    }
                    CardContainer {
                        Text("添加问题凭证（选填）", color = Color(0xFF3A3D45), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                        Spacer(Modifier.height(8.dp))
                        // The flag is read once so that the click guard and the label below agree.
                        // While it is true, taps on the box are ignored and no second picker can
                        // open.
                        val uploading = uploadingProofState.value
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color(0xFFF2F3F5))
                                .clickable(enabled = !uploading) { pickImageLauncher.launch("image/*") }
                                .padding(vertical = 18.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The uploading state wins over the file count, so a running upload
                            // shows the busy label even if files exist. With no upload running and
                            // 2 files, the label includes the count 2.
                            Text(
                                if (uploading) {
                                    "上传中..."
                                } else if (proofFilesState.value.isEmpty()) {
                                    "+ 上传图片"
                                } else {
                                    "继续上传（${proofFilesState.value.size}张）"
                                },
                                color = Color(0xFF9EA2A9),
                                fontSize = 13.sp
                            )
                        }
                        // The uploaded-count line appears only once at least one proof file is in
                        // the list.
                        if (proofFilesState.value.isNotEmpty()) {
                            Spacer(Modifier.height(8.dp))
                            Text("已上传 ${proofFilesState.value.size} 张", color = Color(0xFF6B7280), fontSize = 12.sp)
                        }
                    }
                    CardContainer {
                        Text("描述您的问题", color = Color(0xFF3A3D45), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                        Spacer(Modifier.height(8.dp))
                        // Every edit is stored as typed, and neither step checks this text, so
                        // submit passes it on as is, even when it is empty.
                        OutlinedTextField(
                            value = problemDescState.value,
                            onValueChange = { problemDescState.value = it },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(110.dp),
                            singleLine = false,
                            minLines = 3,
                            placeholder = { Text("请输入", color = Color(0xFF9EA2A9), fontSize = 12.sp) },
                            shape = RoundedCornerShape(8.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                unfocusedContainerColor = Color(0xFFF2F3F5),
                                focusedContainerColor = Color(0xFFF2F3F5),
                                unfocusedBorderColor = Color.Transparent,
                                focusedBorderColor = Color.Transparent,
                            )
                        )
                    }
                    // The card is shown only for type 2. Switching back to type 1 hides it but
                    // leaves selectedDeliveryTypeState as it was, and that value is still passed
                    // to submitAfterSale.
                    if (selectedAfterSalesTypeState.value == 2) {
                        CardContainer {
                            Text("选择退货方式*", color = Color(0xFF3A3D45), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                            Spacer(Modifier.height(8.dp))
                            // The order of the two labels decides where the divider goes, but not
                            // the id each label maps to.
                            val options = listOf("自邮一次发货", "上门取货(优先推荐，退货地不方便运营商退货时使用)")
                            options.forEachIndexed { index, label ->
                                val selectedIndex = selectedDeliveryTypeState.value
                                // The delivery id comes from the label prefix, not from index: the
                                // first label's prefix maps to 1 and the second label to 2. With
                                // selectedDeliveryTypeState = 2, only the second row is checked,
                                // and a null value checks neither.
                                val checked = selectedIndex == if (label.startsWith("自邮")) 1 else 2
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable {
                                            // The click writes the same prefix-derived id that the
                                            // check mark compares against, so a tapped row becomes
                                            // the checked one.
                                            selectedDeliveryTypeState.value = if (label.startsWith("自邮")) 1 else 2
                                        }
                                        .padding(vertical = 10.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    Text(label, color = Color(0xFF3A3D45), fontSize = 12.sp, modifier = Modifier.weight(1f))
                                    // An 18dp box clipped with a 9dp corner radius forms a circle,
                                    // which is filled and shows a tick only when its row is
                                    // checked.
                                    Box(
                                        modifier = Modifier
                                            .size(18.dp)
                                            .clip(RoundedCornerShape(9.dp))
                                            .background(if (checked) Color(0xFF4C6EF5) else Color.Transparent)
                                    ) {
                                        if (checked) {
                                            Text("✓", color = Color.White, modifier = Modifier.align(Alignment.Center), fontSize = 10.sp)
                                        }
                                    }
                                }
                                // The divider goes only between rows, so the two options get
                                // exactly one divider.
                                if (index != options.lastIndex) {
                                    Divider(color = Color(0xFFEBEDF0), thickness = 0.5.dp)
                                }
                            }
                            // This row only sets showDeliveryPickerState. It reads no selection
                            // and shows the same text whatever was picked in the rows above.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { showDeliveryPickerState.value = true }
                                    .padding(vertical = 10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                Text("选择退货方式", color = Color(0xFF9EA2A9), fontSize = 13.sp)
                                Text("›", color = Color(0xFF9EA2A9))
                            }
                        }
                    }
                }
            }
            // navigationBarsPadding comes before the inner padding, so the button sits clear of
            // the system navigation bar with its 12/10dp margin added on top.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .navigationBarsPadding()
                    .padding(12.dp, 10.dp)
            ) {
                Button(
                    onClick = {
                        // Step 1 validates the selection and moves on; step 2 submits the request.
                        if (afterSalesStepState.value == 1) {
                            // The total is summed over every entry. With counts {A: 1, B: 0} the
                            // total is 1 and the check passes, while an empty map or one holding
                            // only zeros gives 0 and stops here.
                            val total = selectedAfterSaleCount.values.sum()
                            // The type is checked before the quantity, so when neither is set only
                            // the type prompt shows.
                            if (selectedAfterSalesTypeState.value == null) {
                                NcWeakPrompt.show("请选择售后类型")
                                return@Button
                            }
                            if (total <= 0) {
                                NcWeakPrompt.show("请选择退货数量")
                                return@Button
                            }
                            // Advancing changes only the step, so the counts and type chosen on
                            // step 1 carry into the submit call.
                            afterSalesStepState.value = 2
                            return@Button
                        }
                        if (uploadingProofState.value) {
                            // The running upload is checked first on step 2, so it stops
                            // submission even when the reason is also missing.
                            NcWeakPrompt.show("图片上传中，请稍候")
                            return@Button
                        }
                        if (selectedAfterSalesReasonState.value == null) {
                            NcWeakPrompt.show("请选择售后申请原因")
                            return@Button
                        }
                        if (selectedAfterSalesTypeState.value == 2 && selectedDeliveryTypeState.value == null) {
                            // Only type 2 requires a delivery type. Once these checks pass, the
                            // elvis returns inside the submit call cannot fire for type or reason.
                            // A null viewModel turns the submit into a no-op with no prompt.
                            NcWeakPrompt.show("请选择退货方式")
                            return@Button
                        }
                        viewModel?.submitAfterSale(
                            selectedAfterSalesTypeState.value ?: return@Button,
                            selectedAfterSalesReasonState.value?.id ?: return@Button,
                            problemDescState.value,
                            selectedDeliveryTypeState.value,
                            selectedAfterSaleCount,
                            proofFilesState.value
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp),
                    shape = RoundedCornerShape(24.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = SocialDesignTokens.PRIMARY600,
                        disabledContainerColor = SocialDesignTokens.PRIMARY600.copy(alpha = 0.38f),
                        disabledContentColor = NcColors.White.copy(alpha = 0.65f),
                    ),
                ) {
                    // The label follows the same step test as the click handler, so it reads as
                    // next on step 1 and as submit on every other step.
                    Text(if (afterSalesStepState.value == 1) "下一步" else "提交")
                }
            }
        }
    }
}

/** White rounded card that the after-sales sheet sections sit in. */
@Composable
internal fun CardContainer(content: @Composable ColumnScope.() -> Unit) {
    // content runs in this Column's scope, so each section's children stack vertically. Padding
    // comes after background, so the 12dp inset sits inside the white rounded card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .padding(12.dp),
        content = content,
    )
}
