/*
 * Drives a multi-step onboarding wizard. It keeps one OnboardingWizardScreenState in a StateFlow,
 * changes it from UI callbacks, and sends one-shot navigation through the effects SharedFlow. On
 * construction it loads option lists and prefills the form, and each later gender pick reloads the
 * avatar presets. Steps move in order: 0 nickname, 1 profile, 2 MBTI, 3 interests and 4 the
 * birth-video transition. Each advancing method checks the form, writes through the repository or
 * profile data source inside submit, and moves the step only on success; otherwise it sets
 * blockingError. A separate shell path goes from INTRO to READY, then on skip or finish emits
 * EnterChat before it reports completion.
 */
package com.belleria.feature.onboarding

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val TAG = "Wizard"

/**
 * Pool for randomizeNickname and for the randomFromPool lambda given to the nickname prefill;
 * List.random() throws on an empty list, and these fixed entries keep it non-empty.
 */
private val randomNicknameCandidates: List<String> = listOf(
    "成都颜值代表",
    "乐山气质担当",
    "川大门面选手",
    "春熙路顶流",
    "太古里靓仔",
    "太古里靓女",
    "成都氛围感本人",
    "锦江区颜值担当",
    "高新区门面担当",
    "武侯区心动选手",
    "青羊区漂亮宝宝",
    "成华区帅气宝宝",
    "天府新区小漂亮",
    "天府新区小帅哥",
    "宽窄巷子心动嘉宾",
    "春熙路在逃明星",
    "太古里在逃模特",
    "成都行走的心动",
    "成都人间理想型",
    "乐山漂亮宝宝",
    "乐山帅气担当",
    "峨眉山颜值担当",
    "川渝心动选手",
    "西南颜值课代表",
    "火锅局颜值担当",
    "奶茶店门面担当",
    "朋友圈颜值代表",
    "合照稳赢选手",
    "氛围感天花板",
    "颜值稳定发挥",
    "今天也很好看",
    "今天帅得很",
    "今天漂亮得很",
    "人群里会发光",
    "走哪都很出片",
    "现实版心动嘉宾",
    "被偏爱的宝宝",
    "今天的漂亮宝宝",
    "今天的帅气宝宝",
    "超会发光的宝宝",
    "有点好看的宝宝",
    "很难不爱的宝宝",
    "甜度超标宝宝",
    "松弛感漂亮宝宝",
    "气质拿捏宝宝",
    "魅力在线宝宝",
    "心动预警宝宝",
    "自带光环宝宝",
    "被生活偏爱的宝",
    "今天也闪闪发光",
    "成都在逃门面",
    "乐山人间甜妹",
    "绵阳氛围感帅哥",
    "德阳漂亮担当",
    "宜宾心动宝宝",
    "南充颜值选手",
    "自贡甜辣宝宝",
    "泸州气质门面",
    "雅安清爽帅哥",
    "眉山漂亮课代表",
    "广元心动嘉宾",
    "遂宁发光宝宝",
    "达州可爱担当",
    "内江元气门面",
    "资阳温柔宝宝",
    "攀枝花阳光帅哥",
    "西昌漂亮妹妹",
    "川西氛围感本人",
    "西南甜心代表",
    "川渝在逃甜妹",
    "川渝在逃帅哥",
    "火锅店心动嘉宾",
    "茶馆里最乖的宝",
    "街角很好看的人",
    "自拍稳赢宝宝",
    "镜头偏爱的宝",
    "朋友圈门面担当",
    "今天也迷人得很",
    "笑起来很犯规",
    "越看越顺眼",
    "颜值正在营业",
    "气质正在发光",
    "漂亮不用解释",
    "帅气不用证明",
    "很会长的宝宝",
    "人间甜度担当",
    "心动值拉满",
    "出场自带滤镜",
    "氛围感满分",
    "今天也很绝",
    "越看越上头",
    "低调好看本人",
    "温柔杀伤力",
    "清爽心动选手",
    "乖巧漂亮宝宝",
    "有点帅的宝",
    "有点甜的宝",
    "被好运偏爱的宝",
    "快乐漂亮本人",
    "闪闪惹人爱",
    "今日心动担当",
    "系统认证好看的人"
)

/**
 * Fixed order of identity tags. resolveProfileIdentityTags builds the tag options from exactly
 * these six entries, so server tags with any other display never appear, and the first entry
 * becomes the default tag.
 */
private val ProfileIdentityTagDisplays = listOf(
    "校园生存",
    "实习试炼",
    "工位挖矿",
    "创业冒险",
    "自由探索",
    "GAP重启"
)

/**
 * repository handles the wizard-wide calls (options, preferred name, draft, complete), and
 * profileDataSource handles member-profile reads and writes; birthVideoPreflight has a default, so
 * Factory can leave it out.
 */
class OnboardingWizardViewModel(
    private val repository: OnboardingWizardRepository,
    private val profileDataSource: OnboardingWizardProfileDataSource,
    private val birthVideoPreflight: OnboardingBirthVideoPreflight = DefaultOnboardingBirthVideoPreflight
) : ViewModel() {

    // Every change goes through MutableStateFlow.update, so writes from concurrent coroutines are
    // applied atomically to one state value.
    private val _uiState = MutableStateFlow(OnboardingWizardScreenState())
    val uiState: StateFlow<OnboardingWizardScreenState> = _uiState.asStateFlow()

    // Created with no replay and no buffer: emit suspends until current subscribers receive the
    // effect, and if nothing is collecting at that moment the effect is dropped.
    private val _effects = MutableSharedFlow<OnboardingWizardEffect>()
    val effects: SharedFlow<OnboardingWizardEffect> = _effects.asSharedFlow()

    // Passed to OnboardingNicknamePrefill in both ensureInitialNicknameIfNeeded and bootstrap.
    private var preferredDisplayNameFromStatus: String? = null

    init {
        // Options start loading as soon as the ViewModel exists; until bootstrap's update lands,
        // uiState holds a fresh OnboardingWizardScreenState.
        bootstrap()
    }

    fun ensureInitialNicknameIfNeeded() {
        // Fills a name only when the trimmed field is empty, so a typed or already prefilled
        // nickname is never overwritten.
        if (_uiState.value.form.nickname.trim().isNotEmpty()) return
        val m = profileDataSource.memberNicknameFields()
        // OnboardingNicknamePrefill chooses among these inputs; the lambda lets it draw from the
        // local candidate pool.
        val initial = OnboardingNicknamePrefill.resolveInitialNickname(
            preferredDisplayNameFromStatus = preferredDisplayNameFromStatus,
            isFirstLogin = profileDataSource.isFirstLogin(),
            userName = m.userName,
            nickname = m.nickname,
            nickName = m.nickName,
            randomFromPool = { randomNicknameCandidates.random() }
        )
        _uiState.update { it.copy(form = it.form.copy(nickname = initial)) }
    }

    fun ensureRandomNicknameIfNeeded() {
        // Behaves exactly like ensureInitialNicknameIfNeeded, so it does not force a random name
        // when one can be prefilled.
        ensureInitialNicknameIfNeeded()
    }

    fun randomizeNickname() {
        // Replaces any current nickname without conditions and clears blockingError, as each field
        // setter below does.
        _uiState.update {
            it.copy(
                form = it.form.copy(nickname = randomNicknameCandidates.random()),
                blockingError = null
            )
        }
    }

    fun onNicknameChange(value: String) {
        _uiState.update { it.copy(form = it.form.copy(nickname = value), blockingError = null) }
    }

    fun selectGender(value: String) {
        // Values other than M and F are ignored, so the form and the preset reload only ever see
        // these two codes.
        if (value != "M" && value != "F") return
        _uiState.update { it.copy(form = it.form.copy(gender = value), blockingError = null) }
        // The reload runs in its own coroutine and is not tracked by isSubmitting; rapid switches
        // can overlap, and reloadAvatarPresetsForGender drops results for a gender that is no
        // longer selected.
        viewModelScope.launch {
            reloadAvatarPresetsForGender(value)
        }
    }

    fun selectAgeBucket(key: String) {
        _uiState.update { it.copy(form = it.form.copy(ageBucketKey = key), blockingError = null) }
    }

    fun selectAvatarPreset(key: String) {
        _uiState.update { it.copy(form = it.form.copy(avatarPresetKey = key), blockingError = null) }
    }

    fun selectIdentityTag(key: String) {
        _uiState.update { it.copy(form = it.form.copy(identityTagKey = key), blockingError = null) }
    }

    fun selectMbti(letterGroup: MbtiLetterGroup, value: String) {
        _uiState.update {
            // Each value is stored as passed; mbtiCode uppercases and joins the four groups later.
            val form = when (letterGroup) {
                MbtiLetterGroup.EI -> it.form.copy(mbtiEI = value)
                MbtiLetterGroup.SN -> it.form.copy(mbtiSN = value)
                MbtiLetterGroup.TF -> it.form.copy(mbtiTF = value)
                MbtiLetterGroup.JP -> it.form.copy(mbtiJP = value)
            }
            it.copy(form = form, blockingError = null)
        }
    }

    fun ensureMbtiDefaultsIfNeeded() {
        // Fills all four letters only when every group is blank; a partial choice is left as it
        // is.
        _uiState.update { it.copy(form = withDefaultMbtiIfEmpty(it.form)) }
    }

    fun toggleInterest(key: String) {
        _uiState.update {
            val updated = it.form.selectedInterestKeys.toMutableSet()
            // Set.add returns false when the key is already there, so one call toggles: adding a
            // to {} gives {a}, and a second call removes it.
            if (!updated.add(key)) updated.remove(key)
            it.copy(form = it.form.copy(selectedInterestKeys = updated), blockingError = null)
        }
    }

    fun dismissBlockingError() {
        _uiState.update { it.copy(blockingError = null) }
    }

    fun goBack() {
        _uiState.update {
            // Only steps 1 to 3 move back; step 0 has no earlier step, and step 4, reached after
            // completion was posted, cannot return to the form.
            if (it.form.step in 1..3) it.copy(form = it.form.copy(step = it.form.step - 1)) else it
        }
    }

    fun persistNicknameAndAdvance() {
        // The trimmed name is read before submit; whitespace-only input hits the guard, and the
        // trimmed form is what gets posted and written back.
        val name = uiState.value.form.nickname.trim()
        Log.i(TAG, "step0 persistNickname begin nameLen=${name.length}")
        if (name.isEmpty()) {
            _uiState.update { it.copy(blockingError = "请输入昵称") }
            Log.w(TAG, "step0 persistNickname guard: empty after trim")
            return
        }
        // Two writes in sequence: the member nickname is saved only after postPreferredName
        // succeeds, and the step moves to 1 only when both succeed. Each failure sets its own
        // message and leaves the wizard on step 0.
        submit {
            repository.postPreferredName(name).onSuccess {
                profileDataSource.persistMemberNickname(name)
                    .onSuccess {
                        _uiState.update {
                            it.copy(
                                form = ensureProfileDefaults(it.form.copy(nickname = name, step = 1), it.options),
                                blockingError = null
                            )
                        }
                        Log.i(TAG, "step0 persistNickname ok -> step=1")
                    }
                    .onFailure { error ->
                        _uiState.update { it.copy(blockingError = "保存昵称失败，请重试") }
                        Log.w(TAG, "step0 persistMemberNickname failed: ${error.message}", error)
                    }
            }.onFailure { error ->
                _uiState.update { it.copy(blockingError = "网络错误，请重试") }
                Log.w(TAG, "step0 persistNickname failed: ${error.message}", error)
            }
        }
    }

    fun persistProfileAndAdvance() {
        val current = uiState.value.form
        Log.i(
            TAG,
            "step1 persistProfile begin gender=${current.gender} ageBucket=${current.ageBucketKey} " +
                "identityTag=${current.identityTagKey} avatarPreset=${current.avatarPresetKey}"
        )
        // After ensureProfileDefaults, gender and identity tag are always set, so a blank here
        // comes from empty age-bucket or preset lists, or from a setter given an empty key.
        if (!profileStepValid(current)) {
            _uiState.update { it.copy(blockingError = "请先完善资料") }
            Log.w(TAG, "step1 persistProfile guard: invalid form")
            return
        }
        submit {
            // Only gender is written to the profile here; age bucket, identity tag and avatar
            // preset travel in the draft posted after the step change.
            profileDataSource.persistGender(current.gender)
                .onSuccess {
                    _uiState.update {
                        it.copy(
                            form = withDefaultMbtiIfEmpty(it.form.copy(step = 2)),
                            blockingError = null
                        )
                    }
                    Log.i(TAG, "step1 persistProfile ok -> step=2")
                    // Runs after the step update, so currentDraft sees the new state; its Result
                    // is ignored, so a draft failure never blocks the wizard.
                    reportDraftIfPossible()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(blockingError = "保存资料失败，请重试") }
                    Log.w(TAG, "step1 persistProfile failed: ${error.message}", error)
                }
        }
    }

    fun advanceFromMbti() {
        if (!mbtiComplete(uiState.value.form)) {
            _uiState.update { it.copy(blockingError = "请先完成 MBTI 选择") }
            Log.w(TAG, "step2 advanceFromMbti guard: incomplete")
            return
        }
        // The step changes at once with no write; the draft report below runs outside submit, so
        // it neither sets isSubmitting nor is skipped by it.
        _uiState.update { it.copy(form = it.form.copy(step = 3), blockingError = null) }
        Log.i(TAG, "step2 advanceFromMbti ok mbti=${mbtiCode(uiState.value.form)} -> step=3")
        viewModelScope.launch {
            reportDraftIfPossible()
        }
    }

    fun finalizeAtInterests() {
        val state = uiState.value
        val form = state.form
        // Computed from the snapshot taken at entry; for example e, n, f, p gives ENFP.
        val mbtiCode = mbtiCode(form)
        Log.i(
            TAG,
            "step3 finalizeAtInterests begin gender=${form.gender} ageBucket=${form.ageBucketKey} " +
                "identityTag=${form.identityTagKey} mbti=$mbtiCode avatarPreset=${form.avatarPresetKey} " +
                "interests=${form.selectedInterestKeys.sorted().joinToString(",")}"
        )
        if (form.selectedInterestKeys.isEmpty()) {
            _uiState.update { it.copy(blockingError = "请至少选择 1 个兴趣") }
            Log.w(TAG, "step3 finalizeAtInterests guard: empty interestKeys")
            return
        }
        // The type check applies only when the options list valid types; with an empty list any
        // code passes, even a partial one such as EN.
        if (state.options.validMbtiTypes.isNotEmpty() && mbtiCode !in state.options.validMbtiTypes) {
            _uiState.update { it.copy(blockingError = "MBTI 无效") }
            Log.w(TAG, "step3 finalizeAtInterests guard: mbti invalid code=$mbtiCode")
            return
        }

        // The avatar URL comes from the preset that matches the form's key; a missing preset or a
        // blank imageUrl stops here, before anything is written.
        val selectedPreset = state.options.avatarPresets.firstOrNull { it.key == form.avatarPresetKey }
        val avatarURL = selectedPreset?.imageUrl?.trim()?.takeIf { it.isNotEmpty() }
        if (avatarURL == null) {
            _uiState.update { it.copy(blockingError = "头像配置缺失，请稍后重试") }
            Log.w(TAG, "step3 finalizeAtInterests guard: avatarURL null presetKey=${form.avatarPresetKey}")
            return
        }

        // Order inside submit: the draft report (result ignored), then persistAvatar, then
        // postComplete. Step 4 is reached only when both writes succeed, and a completion failure
        // is turned into a specific message by mapWizardSubmitError.
        submit {
            reportDraftIfPossible()
            profileDataSource.persistAvatar(avatarURL)
                .onSuccess {
                    Log.i(TAG, "step3 persistAvatar ok url=$avatarURL")
                    // The timer starts after the avatar write, so elapsedMs in both logs covers
                    // postComplete alone.
                    val started = System.currentTimeMillis()
                    // currentDraft reads uiState at this point, not the snapshot checked above.
                    repository.postComplete(currentDraft())
                        .onSuccess { result ->
                            _uiState.update {
                                it.copy(
                                    form = it.form.copy(step = 4),
                                    blockingError = null
                                )
                            }
                            Log.i(
                                TAG,
                                "step3 finalizeAtInterests ok elapsedMs=${System.currentTimeMillis() - started} " +
                                    "ok=${result.ok} proactivePending=${result.proactivePending} -> step=4"
                            )
                        }
                        .onFailure { error ->
                            val mapped = mapWizardSubmitError(error, "提交失败，请稍后重试")
                            _uiState.update {
                                it.copy(blockingError = mapped)
                            }
                            Log.w(
                                TAG,
                                "step3 finalizeAtInterests failed elapsedMs=${System.currentTimeMillis() - started}: ${error.message}",
                                error
                            )
                        }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(blockingError = "保存头像失败，请重试") }
                    Log.w(TAG, "step3 persistAvatar failed: ${error.message}", error)
                }
        }
    }

    fun advanceFromBirthVideoTransition() {
        Log.i(TAG, "step4 advanceFromBirthVideoTransition begin")
        // Runs through submit, so a second tap during warmup is ignored; the resume flag is
        // cleared and the pipeline warmed before EnterChat goes out.
        submit {
            OnboardingWizardGate.clearPendingResumeAfterWizardFinished()
            val warmStart = System.currentTimeMillis()
            birthVideoPreflight.warmupPipeline()
            Log.i(TAG, "step4 warmupPipeline done elapsedMs=${System.currentTimeMillis() - warmStart}")
            _effects.emit(OnboardingWizardEffect.EnterChat)
            Log.i(TAG, "step4 EnterChat emitted")
        }
    }

    fun advanceFromIntro() {
        // Only leaves INTRO; in any other shell step the call does nothing.
        if (_uiState.value.shellStep != OnboardingShellStep.INTRO) return
        _uiState.update {
            it.copy(shellStep = OnboardingShellStep.READY, blockingError = null)
        }
    }

    fun skipEntireGuide() {
        completeShellGuideAndEnter(logTag = "skipEntireGuide")
    }

    fun finishGuide() {
        completeShellGuideAndEnter(logTag = "finishGuide")
    }

    /**
     * 跳过与正式完成共用：立即发出 [OnboardingWizardEffect.EnterChat]，随后上报完成结果。
     */
    private fun completeShellGuideAndEnter(logTag: String) {
        // Re-entry guard; here isSubmitting is set directly rather than through submit.
        if (_uiState.value.isSubmitting) return
        Log.i(TAG, "$logTag begin")
        _uiState.update { it.copy(isSubmitting = true, blockingError = null) }
        viewModelScope.launch {
            // The draft is built from the options and form as they are now, so a skip at any step
            // still posts a completion.
            val draft = OnboardingSkipCompleteDraft.from(_uiState.value.options, _uiState.value.form)
            OnboardingWizardGate.clearPendingResumeAfterWizardFinished()
            birthVideoPreflight.warmupPipeline()
            // EnterChat is emitted before postComplete, so navigation does not wait on the
            // network; the completion result is only logged and never shown.
            _effects.emit(OnboardingWizardEffect.EnterChat)
            val startedAt = System.currentTimeMillis()
            repository.postComplete(draft)
                .onSuccess { result ->
                    Log.i(
                        TAG,
                        "$logTag report ok elapsedMs=${System.currentTimeMillis() - startedAt} ok=${result.ok}"
                    )
                }
                .onFailure { error ->
                    Log.w(
                        TAG,
                        "$logTag report failed: ${error.message}",
                        error
                    )
                }
        }
    }

    private fun bootstrap() {
        viewModelScope.launch {
            val currentForm = _uiState.value.form
            // Uses the form's gender when it is M or F, and otherwise asks for M options, matching
            // the M default that ensureProfileDefaults applies.
            val selectedGender = currentForm.gender.takeIf { it == "M" || it == "F" } ?: "M"
            // On failure, loadError records the error message (or a default text when it is null)
            // and local fallback options are used, so the wizard still goes on and isLoading is
            // cleared below.
            val options = repository.fetchOptions(selectedGender).getOrElse { error ->
                _uiState.update {
                    it.copy(loadError = error.message ?: "拉取向导配置失败，已使用本地默认值")
                }
                OnboardingWizardFallbacks.options()
            }
            // Merges the member's current avatar URL into the preset list; the merge also returns
            // the defaultKey used below.
            val merge = OnboardingAvatarPresetMerge.merge(
                profileDataSource.currentAvatarUrl(),
                options.avatarPresets
            )
            val mergedOptions = options.copy(avatarPresets = merge.presets)
            _uiState.update {
                val validKeys = mergedOptions.avatarPresets.map { preset -> preset.key }.toSet()
                // Preset key order: keep the form's key if it is still listed, else the merge
                // default if listed, else the first preset, else empty. For example, if form key
                // p9 is gone and defaultKey p2 is listed, the result is p2.
                val resolvedAvatarPreset = validKeys.firstOrNull { key -> key == it.form.avatarPresetKey }
                    ?: merge.defaultKey?.takeIf { validKeys.contains(it) }
                    ?: mergedOptions.avatarPresets.firstOrNull()?.key.orEmpty()
                var form = ensureProfileDefaults(
                    it.form.copy(avatarPresetKey = resolvedAvatarPreset),
                    mergedOptions
                )
                // The nickname prefill runs only on step 0 with a blank name, so a name typed
                // before the options arrived is kept.
                if (form.step == 0 && form.nickname.isBlank()) {
                    val f = profileDataSource.memberNicknameFields()
                    form = form.copy(
                        nickname = OnboardingNicknamePrefill.resolveInitialNickname(
                            preferredDisplayNameFromStatus = preferredDisplayNameFromStatus,
                            isFirstLogin = profileDataSource.isFirstLogin(),
                            userName = f.userName,
                            nickname = f.nickname,
                            nickName = f.nickName,
                            randomFromPool = { randomNicknameCandidates.random() }
                        )
                    )
                }
                it.copy(
                    form = form,
                    options = mergedOptions,
                    isLoading = false
                )
            }
        }
    }

    private suspend fun reloadAvatarPresetsForGender(gender: String) {
        if (gender != "M" && gender != "F") return
        // A failed fetch is dropped without notice, and the previous presets stay.
        val options = repository.fetchOptions(gender).getOrNull() ?: return
        val merge = OnboardingAvatarPresetMerge.merge(
            profileDataSource.currentAvatarUrl(),
            options.avatarPresets
        )
        val presets = merge.presets
        _uiState.update {
            // Guard against stale results: if the user picks F and then M before F's fetch
            // returns, the F result is thrown away.
            if (it.form.gender != gender) return@update it
            val validKeys = presets.map { preset -> preset.key }.toSet()
            // Same key order as bootstrap, checked against this gender's presets; only the avatar
            // presets are replaced, and the other options are kept.
            val resolved = validKeys.firstOrNull { key -> key == it.form.avatarPresetKey }
                ?: merge.defaultKey?.takeIf { validKeys.contains(it) }
                ?: presets.firstOrNull()?.key.orEmpty()
            it.copy(
                form = it.form.copy(avatarPresetKey = resolved),
                options = it.options.copy(avatarPresets = presets)
            )
        }
    }

    /**
     * 为空的资料字段填入默认值：年龄段优先 25_30，身份标签取首个。
     */
    private fun ensureProfileDefaults(
        form: OnboardingWizardUiState,
        options: OnboardingWizardOptions
    ): OnboardingWizardUiState {
        // Both lists are ordered by sort, so "first" and "second" below follow the server's order.
        val ageBucketsSorted = options.ageBuckets.sortedBy { it.sort }
        val presetsSorted = options.avatarPresets.sortedBy { it.sort }
        // Age default order: key 25_30, else the bucket whose display is 25-30岁, else the second
        // bucket by sort, else the first, else empty. For example, sorts a:1, b:2, c:3 with no
        // match give b.
        val defaultAgeKey = when {
            ageBucketsSorted.any { it.key == "25_30" } -> "25_30"
            ageBucketsSorted.any { it.display == "25-30岁" } ->
                ageBucketsSorted.first { it.display == "25-30岁" }.key
            ageBucketsSorted.size >= 2 -> ageBucketsSorted[1].key
            else -> ageBucketsSorted.firstOrNull()?.key.orEmpty()
        }
        // Never empty: with six fixed displays, the first tag's key is either the matching server
        // key or the display text itself.
        val defaultIdentityTag = resolveProfileIdentityTags(options.tags).firstOrNull()?.key.orEmpty()
        // Only blank fields take defaults; gender falls back to M.
        return form.copy(
            gender = form.gender.ifBlank { "M" },
            ageBucketKey = form.ageBucketKey.ifBlank { defaultAgeKey },
            avatarPresetKey = form.avatarPresetKey.ifBlank { presetsSorted.firstOrNull()?.key.orEmpty() },
            identityTagKey = form.identityTagKey.ifBlank { defaultIdentityTag }
        )
    }

    private fun resolveProfileIdentityTags(serverTags: List<OnboardingWizardOption>): List<OnboardingWizardOption> =
        ProfileIdentityTagDisplays.mapIndexed { index, display ->
            val key = serverTags.firstOrNull { it.display == display }?.key ?: display
            OnboardingWizardOption(key = key, display = display, sort = index + 1)
        }

    private suspend fun reportDraftIfPossible() {
        // The Result of postDraft is thrown away, so every caller treats the draft as best-effort.
        repository.postDraft(currentDraft())
    }

    private fun currentDraft(): OnboardingWizardDraft {
        // Built from uiState at call time; interest keys are sorted so the same selection always
        // gives the same list, for example {music, art} becomes [art, music].
        val form = uiState.value.form
        return OnboardingWizardDraft(
            gender = form.gender,
            ageBucketKey = form.ageBucketKey,
            avatarPresetKey = form.avatarPresetKey,
            identityTagKey = form.identityTagKey,
            mbti = mbtiCode(form),
            interestKeys = form.selectedInterestKeys.toList().sorted()
        )
    }

    // Joins the four groups and uppercases with Locale.ROOT, so the code does not depend on the
    // device locale; blank groups just shorten it, for example i, n, blank, p gives INP.
    private fun mbtiCode(form: OnboardingWizardUiState): String =
        "${form.mbtiEI}${form.mbtiSN}${form.mbtiTF}${form.mbtiJP}".uppercase(Locale.ROOT)

    private fun profileStepValid(form: OnboardingWizardUiState): Boolean =
        form.gender.isNotBlank() &&
            form.ageBucketKey.isNotBlank() &&
            form.avatarPresetKey.isNotBlank() &&
            form.identityTagKey.isNotBlank()

    private fun mbtiComplete(form: OnboardingWizardUiState): Boolean =
        form.mbtiEI.isNotBlank() && form.mbtiSN.isNotBlank() && form.mbtiTF.isNotBlank() && form.mbtiJP.isNotBlank()

    private fun withDefaultMbtiIfEmpty(form: OnboardingWizardUiState): OnboardingWizardUiState {
        // Any non-blank group counts as a user choice, so the ESTJ defaults apply only when all
        // four groups are blank.
        val hasAny = form.mbtiEI.isNotBlank() || form.mbtiSN.isNotBlank() || form.mbtiTF.isNotBlank() || form.mbtiJP.isNotBlank()
        if (hasAny) return form
        return form.copy(mbtiEI = "E", mbtiSN = "S", mbtiTF = "T", mbtiJP = "J")
    }

    private fun mapWizardSubmitError(error: Throwable, fallback: String): String {
        val raw = error.message.orEmpty()
        // The message text is checked in this order, so a message holding both code=400 and
        // invalid avatarPresetKey gets the code=400 text; a message with none of these gets the
        // caller's fallback.
        return when {
            "code=401" in raw -> "登录已失效，请重新登录"
            "code=400" in raw -> "资料校验未通过，请返回检查性别、头像与兴趣选项"
            raw.contains("invalid avatarPresetKey", ignoreCase = true) -> "头像选项已更新，请返回上一步重新选择头像"
            raw.contains("invalid interest", ignoreCase = true) -> "兴趣选项已更新，请重新选择兴趣标签"
            else -> fallback
        }
    }

    private fun submit(block: suspend () -> Unit) {
        // Single-flight helper: a call is ignored while another submit is active, and finally
        // clears the flag even when block throws or the coroutine is cancelled.
        if (_uiState.value.isSubmitting) return
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true) }
            try {
                block()
            } finally {
                _uiState.update { it.copy(isSubmitting = false) }
            }
        }
    }

    class Factory(
        private val repository: OnboardingWizardRepository,
        private val profileDataSource: OnboardingWizardProfileDataSource
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds the ViewModel with the default birthVideoPreflight and rejects any class that
            // OnboardingWizardViewModel cannot be assigned to.
            if (!modelClass.isAssignableFrom(OnboardingWizardViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
            }
            return OnboardingWizardViewModel(repository, profileDataSource) as T
        }
    }

    private companion object {
        const val TAG = "Wizard"
    }
}
