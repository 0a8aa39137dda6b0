package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens

/**
 * This composable holds no state of its own. Every field is a MutableState owned by the caller.
 * Here it only reads the upload and OCR flags and sets showLicenseSourceSheet, and it hands the
 * form fields on unchanged.
 */
@Composable
fun IdentityAuthStep3BizScreenContent(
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
    activeAreaPicker: MutableState<RegisteredAreaPicker>
) {
    // Modifier order matters here. The scaffold's innerPadding is applied before verticalScroll,
    // so the insets stay fixed outside the scrolling area. The horizontal padding comes after, so
    // it is applied to the scrolled content.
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

        DashedUploadArea(
            imageUrl = businessLicenseImageUrl.value,
            uploading = licenseUploading.value,
            ocrRecognizing = ocrRecognizing.value,
            onClick = {
                // Ignore taps while an upload or OCR run is in progress
                if (!licenseUploading.value && !ocrRecognizing.value) showLicenseSourceSheet.value = true
            }
        )

        // The spacer sits inside the condition, so both the spacing and the progress row disappear
        // once OCR finishes.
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
            // The MutableState holders themselves are passed, not their values, so edits made in
            // the form are written straight back to state the caller owns.
            BizInfoFormContent(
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
            )
        }

        Spacer(Modifier.height(16.dp))
        Text(
            "信息仅用于平台审核与监管留存，我们将依法保护您的隐私安全，不会泄露给任何第三方机构。",
            color = NcColors.textSecondary, fontSize = 12.sp, lineHeight = 18.sp
        )

        // This bottom spacer keeps the notice text off the screen edge when the page is scrolled
        // to the end.
        Spacer(Modifier.height(32.dp))
    }
}
