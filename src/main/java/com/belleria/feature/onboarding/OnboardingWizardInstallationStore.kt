/*
 * Enabled and completed flags behind the gate; only completed is ever written.
 */
package com.belleria.feature.onboarding

/**
 * 安装级入门向导持久化接口（可替换为内存实现做 JUnit 验证）。
 */
interface OnboardingWizardInstallationStore {
    fun isEnabled(): Boolean

    fun isCompleted(): Boolean

    fun markCompleted()
}
