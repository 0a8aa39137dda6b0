/*
 * Holds the constant desktop download link for the shell guide.
 */
package com.belleria.feature.onboarding

/** 桌面下载引导 */
object OnboardingShellGuide {
    const val DESKTOP_DOWNLOAD_URL: String = "https://www.download.example/"
}
