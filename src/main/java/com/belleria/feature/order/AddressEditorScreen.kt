/*
 * Renders a form for creating or editing an address, driven entirely by the view model's uiState
 * flow: every text edit, toggle and region choice is forwarded to a view model method, and the
 * screen redraws from the state that comes back. Regions are chosen as a cascade of country,
 * province, city, district and street, and each button unlocks only once the level above has a
 * code. A single local picker string records which level's dialog is open. The dialog builds its
 * options from the matching uiState list, sends a tap to the matching select method, then closes.
 */
package com.belleria.feature.order

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AddressEditorScreen(
    viewModel: AddressEditorViewModel,
    onBack: () -> Unit,
    onSaved: () -> Unit
) {
    val uiState by viewModel.uiState.collectAsState()
    // Null means no dialog is shown; the other values are the five level keys that both the
    // options and the click handler below switch on.
    var picker by remember { mutableStateOf<String?>(null) }
    // Keyed on saved, so onSaved runs once when saved turns true rather than on every
    // recomposition; if saved is already true at first composition, it fires at once.
    LaunchedEffect(uiState.saved) { if (uiState.saved) onSaved() }

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = if (uiState.mode == "edit") "编辑地址" else "新增地址")
        if (uiState.loading) {
            CircularProgressIndicator()
        } else {
            OutlinedTextField(
                value = uiState.receiverName,
                onValueChange = viewModel::updateReceiverName,
                label = { Text(text = "收货人") }
            )
            OutlinedTextField(
                value = uiState.phone,
                onValueChange = viewModel::updatePhone,
                label = { Text(text = "手机号") }
            )

            Button(onClick = { picker = "country" }) {
                // Looks up the country name by code and falls back to the raw countryCode when
                // that code is not in countryAreas, then appends areaCode.
                Text(text = "国家/区号: ${uiState.countryAreas.firstOrNull { it.code == uiState.countryCode }?.name ?: uiState.countryCode} ${uiState.areaCode}")
            }
            Button(onClick = { picker = "province" }) {
                Text(text = uiState.provinceName.ifBlank { "选择省" })
            }
            // Only the parent's code is checked, not whether cities have loaded, so an empty list
            // still opens a dialog that shows the placeholder.
            Button(onClick = { picker = "city" }, enabled = uiState.provinceCode.isNotBlank()) {
                Text(text = uiState.cityName.ifBlank { "选择市" })
            }
            Button(onClick = { picker = "district" }, enabled = uiState.cityCode.isNotBlank()) {
                Text(text = uiState.districtName.ifBlank { "选择区" })
            }
            Button(onClick = { picker = "street" }, enabled = uiState.districtCode.isNotBlank()) {
                Text(text = uiState.streetName.ifBlank { "选择街道(可选)" })
            }
            OutlinedTextField(
                value = uiState.address,
                onValueChange = viewModel::updateAddress,
                label = { Text(text = "详细地址") }
            )

            Button(onClick = viewModel::toggleDefault) {
                Text(text = if (uiState.isDefault) "已设为默认地址" else "设为默认地址")
            }
            // Like the button above, this ignores the Boolean it receives and calls toggleDefault,
            // so it flips the current value rather than setting it.
            Switch(checked = uiState.isDefault, onCheckedChange = { viewModel.toggleDefault() })

            // Disabled while submitting, so repeated taps cannot start a second save.
            Button(onClick = viewModel::save, enabled = !uiState.submitting) {
                Text(text = if (uiState.submitting) "保存中..." else "保存")
            }
        }
        // Sits outside the loading branch, so an error stays visible even while the spinner shows.
        uiState.error?.let { Text(text = it) }
        Button(onClick = onBack) { Text(text = "返回") }
    }

    if (picker != null) {
        // Country entries are turned into AreaOption, with the tel code added to the label; the
        // other levels are already AreaOption lists.
        val options: List<AreaOption> = when (picker) {
            "country" -> uiState.countryAreas.map { AreaOption(it.code, "${it.name} ${it.telCode}") }
            "province" -> uiState.provinces
            "city" -> uiState.cities
            "district" -> uiState.districts
            "street" -> uiState.streets
            else -> emptyList()
        }
        // Dismissing the dialog or tapping close only clears picker; no selection is made.
        AlertDialog(
            onDismissRequest = { picker = null },
            confirmButton = { Button(onClick = { picker = null }) { Text(text = "关闭") } },
            title = {
                Text(
                    text = when (picker) {
                        "country" -> "选择国家/区号"
                        "province" -> "选择省"
                        "city" -> "选择市"
                        "district" -> "选择区"
                        else -> "选择街道"
                    }
                )
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // For a country, the tapped code is mapped back to its countryAreas entry,
                    // since selectCountry takes that entry; if no entry matches, nothing is
                    // selected, but the dialog still closes.
                    options.forEach { item ->
                        Button(onClick = {
                            when (picker) {
                                "country" -> uiState.countryAreas.firstOrNull { it.code == item.code }?.let(viewModel::selectCountry)
                                "province" -> viewModel.selectProvince(item)
                                "city" -> viewModel.selectCity(item)
                                "district" -> viewModel.selectDistrict(item)
                                "street" -> viewModel.selectStreet(item)
                            }
                            picker = null
                        }) { Text(text = item.name) }
                    }
                    // Shown, for example, when the chosen district has no streets, so the dialog
                    // is never left blank.
                    if (options.isEmpty()) Text(text = "暂无可选项")
                }
            }
        )
    }
}
