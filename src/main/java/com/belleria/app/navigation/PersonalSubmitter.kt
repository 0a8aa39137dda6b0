/*
 * Forwards the payload unchanged to the shared repository's personal submit call and hands back
 * its result, keeping no state.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.feature.profile.IdentityAuthPersonalSubmitPayload
import com.belleria.feature.profile.IdentityAuthSubmitResult

/** 把个人认证提交载荷提交给后端。 */
internal class PersonalSubmitter {
    suspend operator fun invoke(payload: IdentityAuthPersonalSubmitPayload): IdentityAuthSubmitResult =
        AppGraph.identityAuthOcrRepository.submitPersonalIdentityAuth(payload)
}
