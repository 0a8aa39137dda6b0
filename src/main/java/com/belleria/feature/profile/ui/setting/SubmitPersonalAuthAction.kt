/*
 * Validates an identity form held in Compose MutableState fields, then submits it through a
 * suspend callback. Checks run in a fixed priority order, and the first failure shows a single
 * prompt. When every check passes, user input and optional OCR fields are merged into one payload,
 * and the call awaits the result. A non-blank error message in the result wins over its success
 * flag.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.runtime.MutableState

import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.profile.IdentityAuthOcrResult
import com.belleria.feature.profile.IdentityAuthPersonalSubmitPayload
import com.belleria.feature.profile.IdentityAuthSubmitResult

/**
 * 提交个人实名认证的校验与提交动作
 *
 * 流程：依次校验证件图片、基本信息、协议勾选 → 组装 IdentityAuthPersonalSubmitPayload →
 * 调用上层 onSubmitPersonalAuth → 根据结果展示错误或触发 onSubmit。
 *
 * @property onSubmitPersonalAuth 实际提交回调，返回提交结果
 * @property onSubmit 提交成功后的回调
 * @property frontObjectKeyState 正面证件 object key 状态
 * @property backObjectKeyState 反面证件 object key 状态
 * @property frontImageUrlState 正面证件图片 URL 状态
 * @property backImageUrlState 反面证件图片 URL 状态
 * @property nameState 姓名输入框状态
 * @property idCardState 身份证号输入框状态
 * @property isLongTermState 是否长期有效状态
 * @property expiryDateState 身份证有效期文本状态
 * @property isAgreedState 协议勾选状态
 * @property ocrResultState OCR 解析结果状态（提供性别、民族、出生日期等字段）
 *
 */
internal class SubmitPersonalAuthAction(
    private val onSubmitPersonalAuth: suspend (IdentityAuthPersonalSubmitPayload) -> IdentityAuthSubmitResult,
    private val onSubmit: () -> Unit,
    private val frontObjectKeyState: MutableState<String>,
    private val backObjectKeyState: MutableState<String>,
    private val frontImageUrlState: MutableState<String>,
    private val backImageUrlState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val idCardState: MutableState<String>,
    private val isLongTermState: MutableState<Boolean>,
    private val expiryDateState: MutableState<String>,
    private val isAgreedState: MutableState<Boolean>,
    private val ocrResultState: MutableState<IdentityAuthOcrResult?>
) {
    /**
     * 执行个人认证提交流程：校验 → 组装载荷 → 调用上层回调 → 处理结果
     *
     * 校验项（按顺序）：
     * 1. 正反面证件 object key 不能为空
     * 2. 正反面证件图片 URL 不能为空
     * 3. 姓名不能为空
     * 4. 身份证号不能为空
     * 5. 如非长期有效则有效期限不能为空
     * 6. 必须勾选协议
     *
     * 校验通过后调用上层 onSubmitPersonalAuth，根据结果展示错误提示或触发成功回调。
     */
    suspend fun submit() {
        // Only the first matching branch runs, so each tap shows at most one prompt: a blank name
        // with an unchecked agreement reports only the name.
        when {
            // isBlank makes whitespace-only keys fail here just like empty ones.
            frontObjectKeyState.value.isBlank() || backObjectKeyState.value.isBlank() -> {
                NcWeakPrompt.show("请先上传身份证人像页和身份证国徽页")
            }

            frontImageUrlState.value.isBlank() || backImageUrlState.value.isBlank() -> {
                NcWeakPrompt.show("缺少身份证图片地址，请重新上传身份证照片")
            }

            nameState.value.isBlank() -> {
                NcWeakPrompt.show("请输入姓名")
            }

            idCardState.value.isBlank() -> {
                NcWeakPrompt.show("请输入身份证号")
            }

            // Expiry is required only when long-term is off, so long-term true with a blank expiry
            // passes.
            !isLongTermState.value && expiryDateState.value.isBlank() -> {
                NcWeakPrompt.show("请输入身份证有效期限")
            }

            !isAgreedState.value -> {
                NcWeakPrompt.show("请先阅读并同意《实名认证服务协议》")
            }

            else -> {
                // The payload copies the state values as they are at this moment; OCR fields
                // become empty strings when the OCR result or its data is null.
                val payload = IdentityAuthPersonalSubmitPayload(
                    idCardFrontObjectKey = frontObjectKeyState.value,
                    idCardBackObjectKey = backObjectKeyState.value,
                    name = nameState.value,
                    sex = ocrResultState.value?.data?.sex.orEmpty(),
                    ethnicity = ocrResultState.value?.data?.ethnicity.orEmpty(),
                    birthDate = ocrResultState.value?.data?.birthDate.orEmpty(),
                    address = ocrResultState.value?.data?.address.orEmpty(),
                    idNumber = idCardState.value,
                    issueAuthority = ocrResultState.value?.data?.issueAuthority.orEmpty(),
                    validPeriod = if (isLongTermState.value) {
                        "长期"
                    } else {
                        // When long-term is off, the expiry text goes out unchanged; when it is
                        // on, any typed expiry is ignored.
                        expiryDateState.value
                    },
                    agreedToProtocol = isAgreedState.value
                )
                // The call suspends here, and edits made while it waits do not affect the payload
                // already built.
                val result = onSubmitPersonalAuth(payload)
                // A blank or whitespace-only error message counts as no error, so the success flag
                // then decides.
                val errorMessage = result.errorMessage?.takeIf { it.isNotBlank() }
                // If there is no error and success is false, the call ends silently with no prompt
                // and no callback.
                if (errorMessage != null) {
                    NcWeakPrompt.show(errorMessage)
                } else if (result.success) {
                    onSubmit()
                }
            }
        }
    }
}
