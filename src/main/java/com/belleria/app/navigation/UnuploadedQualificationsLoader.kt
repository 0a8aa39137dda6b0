/*
 * Passes a list of ids to the shared repository and returns the qualifications it reports, with no
 * filtering here.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.feature.profile.IdentityAuthRequiredQualification

/** 拉取给定 ID 列表对应的未上传资质材料。 */
internal class UnuploadedQualificationsLoader {
    suspend operator fun invoke(list: List<Long>): List<IdentityAuthRequiredQualification> =
        AppGraph.identityAuthOcrRepository.getUnuploadedQualifications(list)
}
