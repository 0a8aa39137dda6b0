/*
 * Picks the best candidate location from a list, or returns null if the list is empty. Candidates
 * are ranked first by whether the policy accepts them, then by age in whole 5-second steps, then
 * by accuracy, with a missing accuracy ranked last. A null policy accepts every candidate, and a
 * future timestamp counts as age zero.
 */
@file:JvmName("MapLocationPolicyKt")

package com.belleria.core.common.integration

/** Ranks fresh and acceptably precise locations before older or less precise fallbacks. */
fun <T> selectLocationCandidate(
    candidates: List<T>,
    policy: MapLocationPolicy?,
    nowMs: Long,
    capturedAtMs: (T) -> Long,
    accuracyMeters: (T) -> Float?,
): T? =
    candidates.minWithOrNull(
        compareBy<T>(
            { candidate ->
                if (
                    policy?.rejectionReason(
                        capturedAtMs(candidate),
                        accuracyMeters(candidate),
                        nowMs,
                    ) == null
                ) {
                    // With MapView, a reading taken 3 s ago at 40 m and one taken 4 s ago at 10 m
                    // both fall in age step 0, so the 10 m reading wins.
                    0
                } else {
                    1
                }
            },
            { candidate -> (nowMs - capturedAtMs(candidate)).coerceAtLeast(0L) / 5_000L },
            { candidate -> accuracyMeters(candidate) ?: Float.MAX_VALUE },
        ),
    )
