/*
 * Decides per installation whether the full-screen onboarding wizard opens, using two
 * SharedPreferences flags: enabled, which defaults to true, and completed, which defaults to
 * false. Call initialize first. Until then store is null and every check falls back to
 * lastKnownCompleted. The open checks refresh that cache from the store, while the IM and tab
 * checks read only the cache, so a null (unknown) cache blocks neither.
 */
package com.belleria.feature.onboarding

import android.content.Context
import android.util.Log

private const val PREFS_NAME = "agent_onboarding_wizard"

private const val KEY_ENABLED = "enable_agent_onboarding_wizard"

private const val KEY_INSTALLATION_COMPLETED = "installation_completed_v1"

private const val GATE_TAG = "OnboardingWizardGate"

/**
 * 安装级入门向导门控（不依赖网络与登录态）。
 */
object OnboardingWizardGate {
    /**
     * Null until initialize or installStoreForTest runs; every read goes through ?. to handle that
     * case.
     */
    @Volatile
    private var store: OnboardingWizardInstallationStore? = null

    /** 缓存的本地完成标记；初始化前为 null，初始化时同步本地持久化。 */
    @Volatile
    var lastKnownCompleted: Boolean? = null
        private set

    fun initialize(context: Context) {
        val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        store =
            object : OnboardingWizardInstallationStore {
                override fun isEnabled(): Boolean = prefs.getBoolean(KEY_ENABLED, true)

                override fun isCompleted(): Boolean = prefs.getBoolean(KEY_INSTALLATION_COMPLETED, false)

                override fun markCompleted() {
                    prefs.edit().putBoolean(KEY_INSTALLATION_COMPLETED, true).apply()
                }
            }
        // Reads the flag synchronously, so the cache is known as soon as initialize returns.
        lastKnownCompleted = store?.isCompleted()
    }

    /** 缓存本地是否已完成问卷。 */
    fun noteLoginWillRunWizardGate() {
        // With no store yet, the cache keeps its old value instead of becoming null.
        lastKnownCompleted = store?.isCompleted() ?: lastKnownCompleted
    }

    /** 是否进入全屏入门向导（仅根据本地完成标记；已完成则不再弹出）。 */
    fun shouldOpenWizardAfterLogin(): Boolean {
        val enabled = store?.isEnabled() ?: true
        // Before initialize, a null cache counts as not completed, so this returns true and writes
        // false into the cache, which then makes shouldBlockImConnection return true.
        val completed = store?.isCompleted() ?: (lastKnownCompleted == true)
        lastKnownCompleted = completed
        val shouldOpen = enabled && !completed
        Log.i(GATE_TAG, "local gate enabled=$enabled installationCompleted=$completed shouldOpen=$shouldOpen")
        return shouldOpen
    }

    /** 与 [shouldOpenWizardAfterLogin] 等价。 */
    fun shouldOpenWizardForExistingSession(): Boolean = shouldOpenWizardAfterLogin()

    /** 用户完成（或已完成）向导后，持久化本地完成标记，避免后续安装级重复弹出。 */
    fun clearPendingResumeAfterWizardFinished() {
        // SharedPreferences apply updates the in-memory value at once and writes to disk in the
        // background, so later isCompleted reads already see true.
        store?.markCompleted()
        lastKnownCompleted = true
    }

    fun invalidateCachedCompleted() {
        lastKnownCompleted = store?.isCompleted() ?: lastKnownCompleted
    }

    /** 登出时不清本地「安装级已完成」标记。 */
    fun resetForLogout() {
        lastKnownCompleted = store?.isCompleted() ?: lastKnownCompleted
    }

    /**
     * 仅当已确知本机尚未完成向导时，阻止拉起 IM 长连接。
     * [shouldOpenWizardAfterLogin] 会将本地状态写入 [lastKnownCompleted]。
     */
    fun shouldBlockImConnection(): Boolean = lastKnownCompleted == false

    /** 主导航是否对次级 Tab 强制留在向导页（逻辑与 [shouldBlockImConnection] 一致，语义不同）。 */
    fun interceptTabIfWizardIncomplete(): Boolean = lastKnownCompleted == false

    fun resetForTest() {
        store = null
        lastKnownCompleted = null
    }

    fun forceCachedCompletedForTest(value: Boolean?) {
        lastKnownCompleted = value
    }

    /**
     * Also seeds the cache from the test store, the same way initialize does.
     */
    fun installStoreForTest(testStore: OnboardingWizardInstallationStore) {
        store = testStore
        lastKnownCompleted = testStore.isCompleted()
    }
}
