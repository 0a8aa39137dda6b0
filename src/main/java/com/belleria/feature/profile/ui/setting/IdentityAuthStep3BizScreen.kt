package com.belleria.feature.profile.ui.setting

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

import com.belleria.core.network.api.AreaData
import com.belleria.core.ui.components.NcImageUploadSourceSheet
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.components.ncCameraPermissionNotice
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.IdentityAuthBusinessLicenseDraft
import com.belleria.feature.profile.IdentityAuthBusinessLicenseOcrResult
import com.belleria.feature.profile.IdentityAuthUploadedBusinessLicense

/**
 * 企业认证第 3 步：上传营业执照（识别后回填企业名称、信用代码、注册地址等），选择注册地省市区。
 * 表单状态都在本页，正文与底栏分别交给 IdentityAuthStep3BizScreenContent 与 Step3ActionsContent；
 * 省级列表用 null 父级编码加载。
 */
@Composable
fun IdentityAuthStep3BizScreen(
    onNavigateBack: () -> Unit,
    onNavigateNext: (IdentityAuthBusinessLicenseDraft) -> Unit,
    onUploadBusinessLicense: suspend (Uri) -> IdentityAuthUploadedBusinessLicense?,
    onRecognizeBusinessLicense: suspend (imageUrl: String) -> IdentityAuthBusinessLicenseOcrResult,
    onLoadAreaOptions: suspend (parentCode: String?) -> List<AreaData>,
    initialDraft: IdentityAuthBusinessLicenseDraft? = null,
) {
    val scope = rememberCoroutineScope()
    val objectKey = rememberField(initialDraft?.businessLicenseObjectKey)
    val imageUrl = rememberField(initialDraft?.businessLicenseImageUrl)
    val entityName = rememberField(initialDraft?.entityName)
    val creditCode = rememberField(initialDraft?.creditCode)
    val addressDetail = rememberField(initialDraft?.registeredAddressDetail)
    val provinceCode = rememberField(initialDraft?.registeredProvinceCode)
    val provinceName = rememberField(initialDraft?.registeredProvinceName)
    val cityCode = rememberField(initialDraft?.registeredCityCode)
    val cityName = rememberField(initialDraft?.registeredCityName)
    val districtCode = rememberField(initialDraft?.registeredDistrictCode)
    val districtName = rememberField(initialDraft?.registeredDistrictName)
    val registeredCapital = rememberField(initialDraft?.registeredCapital)
    val registrationDate = rememberField(initialDraft?.registrationDate)
    val businessScope = rememberField(initialDraft?.businessScope)
    val licenseUploading = remember { mutableStateOf(false) }
    val ocrRecognizing = remember { mutableStateOf(false) }
    val showLicenseSourceSheet = remember { mutableStateOf(false) }
    val areaLoading = remember { mutableStateOf(false) }
    val activeAreaPicker = remember { mutableStateOf<RegisteredAreaPicker?>(null) }
    val provinces = remember { mutableStateOf<List<AreaData>>(emptyList()) }
    val cities = remember { mutableStateOf<List<AreaData>>(emptyList()) }
    val districts = remember { mutableStateOf<List<AreaData>>(emptyList()) }

    LaunchedEffect(Unit) {
        areaLoading.value = true
        provinces.value = runCatching { onLoadAreaOptions(null) }.getOrDefault(emptyList())
        if (provinceCode.value.isNotBlank()) cities.value = runCatching { onLoadAreaOptions(provinceCode.value) }.getOrDefault(emptyList())
        if (cityCode.value.isNotBlank()) districts.value = runCatching { onLoadAreaOptions(cityCode.value) }.getOrDefault(emptyList())
        areaLoading.value = false
    }

    Scaffold(
        topBar = {
            NcTopBar(
                title = "企业认证",
                onBack = onNavigateBack,
                containerColor = NcColors.pageBg,
                trailing = { StepCounterText(currentStep = 3, totalSteps = 5) },
            )
        },
        bottomBar = {
            Step3ActionsContent(
                onNavigateBack = onNavigateBack,
                businessLicenseObjectKeyState = objectKey,
                businessLicenseImageUrlState = imageUrl,
                entityNameState = entityName,
                creditCodeState = creditCode,
                addressDetailState = addressDetail,
                provinceCodeState = provinceCode,
                cityCodeState = cityCode,
                districtCodeState = districtCode,
                onNavigateNext = onNavigateNext,
                provinceNameState = provinceName,
                cityNameState = cityName,
                districtNameState = districtName,
                registeredCapitalState = registeredCapital,
                registrationDateState = registrationDate,
                businessScopeState = businessScope,
            )
        },
        containerColor = NcColors.pageBg,
    ) { innerPadding ->
        IdentityAuthStep3BizScreenContent(
            innerPadding, imageUrl, licenseUploading, ocrRecognizing, showLicenseSourceSheet,
            entityName, creditCode, addressDetail, provinceCode, cityCode,
            provinceName, cityName, districtName, areaLoading, activeAreaPicker,
        )
    }

    if (showLicenseSourceSheet.value) {
        NcImageUploadSourceSheet(
            onDismiss = { showLicenseSourceSheet.value = false },
            onResult = { uri ->
                licenseUploading.value = true
                val uploaded = runCatching { onUploadBusinessLicense(uri) }.getOrNull()
                licenseUploading.value = false
                if (uploaded == null) {
                    NcWeakPrompt.show("营业执照上传失败，请重试")
                    return@NcImageUploadSourceSheet
                }
                objectKey.value = uploaded.objectKey
                imageUrl.value = uploaded.fileUrl
                // Recognized values fill the fields; blank results leave what is already there.
                ocrRecognizing.value = true
                val ocr = runCatching { onRecognizeBusinessLicense(uploaded.fileUrl) }.getOrNull()
                ocrRecognizing.value = false
                val data = ocr?.data
                if (data == null) {
                    NcWeakPrompt.show(ocr?.errorMessage ?: "营业执照识别失败，请手动填写")
                    return@NcImageUploadSourceSheet
                }
                fun fill(target: MutableState<String>, value: String?) {
                    if (!value.isNullOrBlank()) target.value = value.trim()
                }
                fill(entityName, data.companyName ?: data.title)
                fill(creditCode, data.creditCode)
                fill(addressDetail, data.businessAddress)
                fill(registeredCapital, data.registeredCapital)
                fill(registrationDate, data.registrationDate)
                fill(businessScope, data.businessScope)
            },
            filePrefix = "biz_license_",
            sectionTitle = "上传营业执照",
            sectionSubtitle = "可直接拍照上传营业执照，或从相册中选择已有照片",
            permissionNotice = ncCameraPermissionNotice("营业执照拍照上传", "拍摄并上传企业实名认证所需的营业执照照片"),
        )
    }

    activeAreaPicker.value?.let { picker ->
        val options = when (picker) {
            RegisteredAreaPicker.PROVINCE -> provinces.value
            RegisteredAreaPicker.CITY -> cities.value
            RegisteredAreaPicker.DISTRICT -> districts.value
        }
        ModalBottomSheet(onDismissRequest = { activeAreaPicker.value = null }) {
            if (options.isEmpty()) {
                Text("暂无可选地区", color = NcColors.textSecondary, fontSize = 14.sp, modifier = Modifier.padding(24.dp))
            }
            LazyColumn(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).navigationBarsPadding()) {
                items(options.size) { index ->
                    AreaOptionItem(options, index) { area ->
                        scope.launch {
                            selectAreaOption(
                                picker, area, provinceCode, provinceName, cityCode, cityName, districtCode, districtName,
                                areaLoading, onLoadAreaOptions, cities, districts, activeAreaPicker,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun rememberField(value: String?): MutableState<String> = remember { mutableStateOf(value.orEmpty()) }
