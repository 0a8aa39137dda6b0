package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors

/**
 * Every field lives in a caller-owned MutableState that this class reads and writes directly, so
 * edits reach the caller without callbacks. Area names are only displayed, and the province and
 * city codes are only checked for blankness.
 */
private class IdentityAuthStep3BizScreenContent(
    private val entityName: MutableState<String>,
    private val creditCode: MutableState<String>,
    private val addressDetail: MutableState<String>,
    private val provinceCode: MutableState<String>,
    private val cityCode: MutableState<String>,
    private val provinceName: MutableState<String>,
    private val cityName: MutableState<String>,
    private val districtName: MutableState<String>,
    private val areaLoading: MutableState<Boolean>,
    private val activeAreaPicker: MutableState<RegisteredAreaPicker?>
) {
    @Composable
    fun ColumnScope.Content() {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("企业名称", color = NcColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(8.dp))
            CustomTextField(entityName.value, { entityName.value = it }, "请输入营业执照上的企业名称", Modifier.fillMaxWidth())
            Spacer(Modifier.height(20.dp))
            Text("统一社会信用代码", color = NcColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(8.dp))
            // The hint asks for 18 characters, but this class applies no length or format check
            // and stores any typed text.
            CustomTextField(creditCode.value, { creditCode.value = it }, "18位统一社会信用代码", Modifier.fillMaxWidth())
            Spacer(Modifier.height(20.dp))
            Text("注册地址（详细地址）", color = NcColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(8.dp))
            CustomTextField(addressDetail.value, { addressDetail.value = it }, "请输入营业执照上的注册地址（详细地址）", Modifier.fillMaxWidth())
            Spacer(Modifier.height(20.dp))
            // A blank or whitespace-only code counts as not chosen. Each pick only sets
            // activeAreaPicker.
            Text("注册地址（省 / 市 / 区）", color = NcColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(8.dp))
            // City and district pickers open only once the parent level has been chosen
            RegisteredAreaSelector(
                provinceName = provinceName.value,
                cityName = cityName.value,
                districtName = districtName.value,
                loading = areaLoading.value,
                onPickProvince = { activeAreaPicker.value = RegisteredAreaPicker.PROVINCE },
                onPickCity = { if (provinceCode.value.isBlank()) NcWeakPrompt.show("请先选择省") else activeAreaPicker.value = RegisteredAreaPicker.CITY },
                onPickDistrict = { if (cityCode.value.isBlank()) NcWeakPrompt.show("请先选择市") else activeAreaPicker.value = RegisteredAreaPicker.DISTRICT }
            )
        }
    }
}
