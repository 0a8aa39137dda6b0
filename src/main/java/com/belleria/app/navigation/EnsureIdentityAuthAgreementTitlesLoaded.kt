/*
 * Delegates loading of the identity-auth agreement titles to the shared profile navigation state.
 */
package com.belleria.app.navigation

    /** 加载身份认证协议标题。 */
    private suspend fun ensureIdentityAuthAgreementTitlesLoaded(profileNavState: ProfileNavState) {
        profileNavState.ensureIdentityAuthAgreementTitlesLoaded()
    }
