/*
 * Wraps a single ProfileNavState call in an invokable object, so callers run it as loader(scope).
 */
package com.belleria.app.navigation

import kotlinx.coroutines.CoroutineScope

/** 确保实名认证协议标题已加载。 */
internal class AgreementTitlesLoader(
    private val profileNavState: ProfileNavState,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        profileNavState.ensureIdentityAuthAgreementTitlesLoaded()
    }
}
