/*
 * Renders the bottom action bar of the third step of a business-license identity form, with a
 * narrow back button and a wider submit button. The caller owns every MutableState and writes to
 * it. This composable only reads the `.value`s, and only inside the submit click handler, so each
 * click sees the latest input. Submit checks the required fields in a fixed order and stops at the
 * first failure with a weak prompt. Otherwise it packs all the values into an
 * IdentityAuthBusinessLicenseDraft and hands it to onNavigateNext.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.IdentityAuthBusinessLicenseDraft

@Composable
fun Step3ActionsContent(
    onNavigateBack: () -> Unit,
    businessLicenseObjectKeyState: MutableState<String>,
    businessLicenseImageUrlState: MutableState<String>,
    entityNameState: MutableState<String>,
    creditCodeState: MutableState<String>,
    addressDetailState: MutableState<String>,
    provinceCodeState: MutableState<String>,
    cityCodeState: MutableState<String>,
    districtCodeState: MutableState<String>,
    onNavigateNext: (IdentityAuthBusinessLicenseDraft) -> Unit,
    provinceNameState: MutableState<String>,
    cityNameState: MutableState<String>,
    districtNameState: MutableState<String>,
    registeredCapitalState: MutableState<String>,
    registrationDateState: MutableState<String>,
    businessScopeState: MutableState<String>,
) {
    // The background comes before the padding modifiers, so the page colour fills the 20/16dp
    // padding and the navigation-bar inset. The inset is then added inside that area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = NcColors.pageBg)
            .padding(horizontal = 20.dp, vertical = 16.dp)
            .navigationBarsPadding(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Weights 1f and 2f split the width left over after the 12dp gap in a 1:2 ratio. For
        // example, a 360dp screen leaves 320dp after the horizontal padding, and 308dp after the
        // gap, giving about 102.7dp and 205.3dp. A 25dp corner radius on a 50dp height gives fully
        // rounded ends.
        Button(
            modifier = Modifier
                .weight(1f)
                .height(50.dp),
            onClick = onNavigateBack,
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = SocialDesignTokens.PRIMARY50,
                contentColor = SocialDesignTokens.PRIMARY600,
            ),
        ) {
            // A single line with ellipsis keeps a long label from pushing past the fixed 50dp
            // button height.
            Text(
                text = "上一步",
                fontSize = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The order of checks decides which prompt appears when several fields are missing: photo,
        // then entity name, credit code, address detail, and finally region codes. Registered
        // capital, registration date, business scope and the region names are never checked and
        // can reach the draft blank.
        Button(
            modifier = Modifier
                .weight(2f)
                .height(50.dp),
            onClick = {
                if (businessLicenseObjectKeyState.value.isBlank() || businessLicenseImageUrlState.value.isBlank()) {
                    // Both the object key and the image URL must be present. Either one blank,
                    // including whitespace only, counts as no upload.
                    NcWeakPrompt.show("请先上传营业执照照片")
                    // The labelled return leaves only the click lambda, skipping the remaining
                    // checks and onNavigateNext.
                    return@Button
                }
                if (entityNameState.value.isBlank()) {
                    NcWeakPrompt.show("请输入企业名称")
                    return@Button
                }
                if (creditCodeState.value.isBlank()) {
                    NcWeakPrompt.show("请输入统一社会信用代码")
                    return@Button
                }
                if (addressDetailState.value.isBlank()) {
                    NcWeakPrompt.show("请输入注册地址（详细地址）")
                    return@Button
                }
                if (provinceCodeState.value.isBlank() || cityCodeState.value.isBlank() || districtCodeState.value.isBlank()) {
                    // Only the codes are required, not the names. A blank name is simply dropped
                    // by buildRegisteredAddress. For example, " A ", "", "C", "D" becomes "ACD".
                    // The draft's registeredAddress is built from trimmed parts, while
                    // registeredAddressDetail keeps the untrimmed detail text.
                    NcWeakPrompt.show("请选择注册地址省市区")
                    return@Button
                }
                onNavigateNext(
                    IdentityAuthBusinessLicenseDraft(
                        businessLicenseObjectKey = businessLicenseObjectKeyState.value,
                        businessLicenseImageUrl = businessLicenseImageUrlState.value,
                        entityName = entityNameState.value,
                        creditCode = creditCodeState.value,
                        registeredAddress = buildRegisteredAddress(
                            provinceNameState.value,
                            cityNameState.value,
                            districtNameState.value,
                            addressDetailState.value,
                        ),
                        registeredAddressDetail = addressDetailState.value,
                        registeredProvinceCode = provinceCodeState.value,
                        registeredProvinceName = provinceNameState.value,
                        registeredCityCode = cityCodeState.value,
                        registeredCityName = cityNameState.value,
                        registeredDistrictCode = districtCodeState.value,
                        registeredDistrictName = districtNameState.value,
                        registeredCapital = registeredCapitalState.value,
                        registrationDate = registrationDateState.value,
                        businessScope = businessScopeState.value,
                    )
                )
            },
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(containerColor = SocialDesignTokens.PRIMARY600),
        ) {
            // Same single-line ellipsis rule as the back label, inside the wider button.
            Text(
                text = "提交身份认证",
                fontSize = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** 省市区名称与详细地址依次拼接，空白部分跳过。 */
private fun buildRegisteredAddress(provinceName: String, cityName: String, districtName: String, detail: String): String =
    listOf(provinceName, cityName, districtName, detail).map { it.trim() }.filter { it.isNotEmpty() }.joinToString("")
