/*
 * Renders the business-information step of identity authentication as one scrolling column: a
 * license-photo upload area, an OCR progress row, a card with name, credit code, detailed address
 * and a province/city/district selector, and a privacy note. All state is hoisted. The caller
 * passes MutableState holders, and this code reads them for display and writes them only from
 * typing or taps. Tapping the upload area sets showLicenseSourceSheet and tapping an area box sets
 * activeAreaPicker, so presenting the sheet or picker is left to whoever observes those states.
 * The form card is built by BizInfoFormContent, whose Content runs in the card's ColumnScope
 * through with().
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens

/**
 * Holds no state of its own, so whatever the caller writes into entityName, creditCode,
 * addressDetail or the area names appears in the fields on the next recomposition.
 */
@Composable
internal fun IdentityAuthStep3BizScreenContent(
    innerPadding: PaddingValues,
    businessLicenseImageUrl: MutableState<String>,
    licenseUploading: MutableState<Boolean>,
    ocrRecognizing: MutableState<Boolean>,
    showLicenseSourceSheet: MutableState<Boolean>,
    entityName: MutableState<String>,
    creditCode: MutableState<String>,
    addressDetail: MutableState<String>,
    provinceCode: MutableState<String>,
    cityCode: MutableState<String>,
    provinceName: MutableState<String>,
    cityName: MutableState<String>,
    districtName: MutableState<String>,
    areaLoading: MutableState<Boolean>,
    activeAreaPicker: MutableState<RegisteredAreaPicker?>
) {
    // verticalScroll sits between the two paddings, so innerPadding stays outside the scrolling
    // region while the 20dp horizontal margin scrolls with the content.
    Column(
        Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
    ) {
        Spacer(Modifier.height(24.dp))
        Text("企业基本信息", color = NcColors.textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text(
            "支持上传营业执照照片自动识别企业名称、统一社会信用代码和注册地址",
            color = NcColors.textSecondary, fontSize = 13.sp, lineHeight = 20.sp
        )
        Spacer(Modifier.height(32.dp))

        Text("营业执照照片", color = NcColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(12.dp))

        // The flags are passed as plain values for display, but the onClick guard reads the states
        // at tap time, so a tap right after an upload starts is still ignored.
        DashedUploadArea(
            imageUrl = businessLicenseImageUrl.value,
            uploading = licenseUploading.value,
            ocrRecognizing = ocrRecognizing.value,
            onClick = {
                // Ignore taps while an upload or OCR run is in progress
                if (!licenseUploading.value && !ocrRecognizing.value) showLicenseSourceSheet.value = true
            }
        )

        // This row appears only while OCR runs. During an upload alone, only the upload field's
        // own loading state shows, because DashedUploadArea merges both flags into it.
        if (ocrRecognizing.value) {
            Spacer(Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = SocialDesignTokens.PRIMARY600,
                    strokeWidth = 2.dp
                )
                Spacer(Modifier.width(8.dp))
                Text("营业执照OCR识别中...", color = NcColors.textSecondary, fontSize = 13.sp)
            }
        }

        Spacer(Modifier.height(24.dp))
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = NcColors.white)
        ) {
            // with() puts this instance in scope so its ColumnScope extension Content can be
            // called with the Card's ColumnScope as receiver. A new instance is built on each
            // recomposition, but it only wraps the same state holders.
            with(BizInfoFormContent(
                entityName = entityName,
                creditCode = creditCode,
                addressDetail = addressDetail,
                provinceCode = provinceCode,
                cityCode = cityCode,
                provinceName = provinceName,
                cityName = cityName,
                districtName = districtName,
                areaLoading = areaLoading,
                activeAreaPicker = activeAreaPicker
            )) { Content() }
        }

        Spacer(Modifier.height(16.dp))
        Text(
            "信息仅用于平台审核与监管留存，我们将依法保护您的隐私安全，不会泄露给任何第三方机构。",
            color = NcColors.textSecondary, fontSize = 12.sp, lineHeight = 18.sp
        )

        Spacer(Modifier.height(32.dp))
    }
}

/**
 * Bundles the form's states so Content can read and write them without a long parameter list. It
 * keeps references to the caller's MutableState objects, so every write lands directly in the
 * caller's state.
 */
private class BizInfoFormContent(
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
    /**
     * The ColumnScope receiver only lets Content be called inside the Card. The body lays itself
     * out in its own padded Column.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("企业名称", color = NcColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(8.dp))
            // Each field writes the raw input back unchanged, with no trimming, length limit or
            // format check here. The "18位" wording on the credit-code field is only placeholder
            // text.
            CustomTextField(entityName.value, { entityName.value = it }, "请输入营业执照上的企业名称", Modifier.fillMaxWidth())
            Spacer(Modifier.height(20.dp))
            Text("统一社会信用代码", color = NcColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(8.dp))
            CustomTextField(creditCode.value, { creditCode.value = it }, "18位统一社会信用代码", Modifier.fillMaxWidth())
            Spacer(Modifier.height(20.dp))
            Text("注册地址（详细地址）", color = NcColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(8.dp))
            CustomTextField(addressDetail.value, { addressDetail.value = it }, "请输入营业执照上的注册地址（详细地址）", Modifier.fillMaxWidth())
            Spacer(Modifier.height(20.dp))
            // The tap guards below test provinceCode and cityCode, not the displayed names. With a
            // blank provinceCode, tapping 市 shows a prompt and leaves activeAreaPicker unchanged,
            // even if provinceName has text.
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


/**
 * Merges upload and OCR busy flags into the single loading flag of the shared upload field. For
 * example, uploading false and ocrRecognizing true still gives loading true.
 */
@Composable
private fun DashedUploadArea(imageUrl: String, uploading: Boolean, ocrRecognizing: Boolean, onClick: () -> Unit) =
    IdentityAuthImageUploadField(
        imageUrl = imageUrl,
        loading = uploading || ocrRecognizing,
        title = "上传营业执照",
        subtitle = "支持拍照或从相册选择",
        onClick = onClick
    )

/**
 * singleLine = true keeps each value on one line, so name, code and address never get newline
 * characters from the keyboard.
 */
@Composable
private fun CustomTextField(value: String, onValueChange: (String) -> Unit, placeholder: String, modifier: Modifier = Modifier) =
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        placeholder = { Text(placeholder, color = NcColors.textSecondary, fontSize = 14.sp) },
        singleLine = true
    )

/** 省 / 市 / 区三个选择框；名称为空时显示占位文字，加载中时整行不可点。 */
@Composable
private fun RegisteredAreaSelector(
    provinceName: String,
    cityName: String,
    districtName: String,
    loading: Boolean,
    onPickProvince: () -> Unit,
    onPickCity: () -> Unit,
    onPickDistrict: () -> Unit
) {
    // Each box takes weight(1f), so the three split the width left after the two 8dp gaps equally.
    // Because clickable comes before padding, the padded area is also tappable. A loading value of
    // true disables all three boxes at once, whether or not a name is set.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each Triple pairs a stored name with its fallback hint and tap handler. A blank name
        // such as cityName "" shows the hint 市 in the secondary color, while a non-blank name
        // shows in the primary color.
        listOf(
            Triple(provinceName, "省", onPickProvince),
            Triple(cityName, "市", onPickCity),
            Triple(districtName, "区", onPickDistrict)
        ).forEach { (name, hint, onPick) ->
            Text(
                text = name.ifBlank { hint },
                color = if (name.isBlank()) NcColors.textSecondary else NcColors.textPrimary,
                fontSize = 14.sp,
                modifier = Modifier
                    .weight(1f)
                    .background(NcColors.pageBg, RoundedCornerShape(8.dp))
                    .clickable(enabled = !loading, onClick = onPick)
                    .padding(horizontal = 12.dp, vertical = 12.dp)
            )
        }
    }
}
