package com.belleria.app.repo

import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.app.ui.signalpublish.enrichingSenseNetCoverAspect
import com.belleria.core.network.api.ProfileApiService
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.feature.profile.ProfileRepository
import com.belleria.feature.profile.ProfileServiceMenuItem
import com.belleria.feature.profile.ShoppingOrderMineSummary

class RealProfileRepository(
    private val senseNetProfileApiService: ProfileApiService,
    private val apiGateway: ApiGateway,
) : ProfileRepository {
    private companion object

    override suspend fun listSenseNetServiceMenusForMineTab(): List<ProfileServiceMenuItem> {
        // Any failure of the menu call gives an empty list rather than an error.
        val remote = runCatching { senseNetProfileApiService.getSenseNetServiceMenus() }.getOrNull()
        val rows = remote?.data.orEmpty()

        // Items without a display name or an icon are skipped
        return rows.mapNotNull { dto ->
            val title = dto.displayName?.trim().orEmpty()
            val icon = dto.iconUrl?.trim().orEmpty()
            if (title.isEmpty() || icon.isEmpty()) {
                return@mapNotNull null
            }
            // clickAction becomes an uppercased string, empty if missing; a blank target or
            // subtitle becomes null.
            ProfileServiceMenuItem(
                displayName = title,
                iconUrl = icon,
                clickAction = dto.clickAction?.trim().orEmpty().uppercase(),
                clickTarget = dto.clickTarget?.trim()?.ifBlank { null },
                subtitle = dto.subtitle?.trim()?.ifBlank { null },
            )
        }
    }

    override suspend fun getShoppingOrderMineSummary(): ShoppingOrderMineSummary {
        // Each count request runs in turn; a failed request counts as 0 and a negative total is
        // raised to 0, so the summary never throws.
        val allCount =
            runCatching { apiGateway.getShoppingOrderListTotalCount(orderStatus = null) }.getOrDefault(0).coerceAtLeast(0)
        val pending =
            runCatching { apiGateway.getShoppingOrderListTotalCount(orderStatus = "6") }.getOrDefault(0).coerceAtLeast(0)
        val cancelled =
            runCatching { apiGateway.getShoppingOrderListTotalCount(orderStatus = "11") }.getOrDefault(0).coerceAtLeast(0)
        val deleted =
            runCatching { apiGateway.getShoppingOrderListTotalCount(orderStatus = "13") }.getOrDefault(0).coerceAtLeast(0)
        // Adds the three status counts, each already at least 0, so for example 2 + 1 + 0 gives 3.
        val pendingPayCount = (pending + cancelled + deleted).coerceAtLeast(0)
        return ShoppingOrderMineSummary(
            allCount = allCount,
            pendingPayCount = pendingPayCount,
        )
    }

    override suspend fun getSenseNetMemberSignals(
        memberId: String,
        page: Int,
        size: Int,
        status: String?,
        keyword: String?,
    ): List<SenseNetSignalDto>? {
        // A failed call or missing items gives null rather than an empty list.
        val raw =
            runCatching {
                senseNetProfileApiService.getSenseNetMemberSignals(
                    memberId = memberId,
                    page = page,
                    size = size,
                    status = status,
                    keyword = keyword,
                )
            }.getOrNull()
        return raw?.items?.let { enrichingSenseNetCoverAspect(it) }
    }

    /**
     * Failures come back inside the Result instead of being thrown.
     */
    override suspend fun patchSenseNetSignal(signalId: String, body: Map<String, Any>): Result<Unit> =
        runCatching {
            senseNetProfileApiService.patchSenseNetSignalDetail(signalId, body)
            Unit
        }
}
