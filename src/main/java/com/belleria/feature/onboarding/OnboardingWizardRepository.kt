/*
 * Calls the onboarding wizard endpoints over Retrofit and maps each response into this feature's
 * own models. Every public method wraps its work in runCatching and calls bodyOrThrow before
 * touching the body. A non-2xx code, an empty body or a thrown I/O error therefore comes back as a
 * Result failure instead of escaping. Status, draft and complete go through the generated API,
 * while options and preferred name use two separate interfaces. Each call logs when it begins and
 * how many milliseconds it took.
 */
package com.belleria.feature.onboarding

import android.util.Log
import com.belleria.core.network.generated.agent.api.ApisV0OnboardingWizardApi
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardOptionItem
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardWizardStatusResponse
import com.belleria.core.network.generated.agent.model.PostWizardCompleteRequest
import com.belleria.core.network.generated.agent.model.PostWizardDraftRequest
import com.belleria.feature.onboarding.api.OnboardingWizardOptionsApi
import com.belleria.feature.onboarding.api.OnboardingWizardPreferredNameApi
import com.belleria.feature.onboarding.api.PreferredNameHttpBody
import java.io.IOException
import retrofit2.Response

private const val TAG = "Wizard/Repo"

class OnboardingWizardRepository
    constructor(
        private val api: ApisV0OnboardingWizardApi,
        private val optionsApi: OnboardingWizardOptionsApi,
        private val preferredNameApi: OnboardingWizardPreferredNameApi,
    ) : OnboardingWizardStatusDataSource {
        companion object {
            private const val TAG = "Wizard/Repo"
            /**
             * Only these exact strings survive fetchOptions; any other value, including lowercase
             * "m", is sent as null.
             */
            private val SUPPORTED_GENDERS = setOf("M", "F")
        }

        // Only this method logs failures through onFailure. The other methods log only the warning
        // that bodyOrThrow writes for HTTP failures.
        override suspend fun fetchStatus(): Result<OnboardingWizardStatus> =
            runCatching {
                Log.i(TAG, "GET /wizard/status begin")
                // Start time feeds only the elapsedMs log line.
                val start = System.currentTimeMillis()
                val response = api.getWizardStatus()
                // The name is read from the decoded body before bodyOrThrow, so a missing body
                // yields null here and fails the fetch there.
                val preferred = response.parsePreferredDisplayName()
                response.bodyOrThrow("GET /wizard/status")
                // Safe after bodyOrThrow, which returns only when the code is successful and the
                // body is non-null.
                val body = response.body()!!
                // A null draft stays null. A draft whose interestKeys is null gets an empty list,
                // so callers never see a null list.
                OnboardingWizardStatus(
                    completed = body.completed,
                    wizardStatus = WizardStatus.fromWire(body.wizardStatus),
                    draft =
                        body.draft?.let { d ->
                            OnboardingWizardDraft(
                                gender = d.gender,
                                ageBucketKey = d.ageBucket,
                                avatarPresetKey = d.avatarPresetKey,
                                identityTagKey = d.identityTagKey,
                                mbti = d.mbti,
                                interestKeys = d.interestKeys.orEmpty(),
                            )
                        },
                    preferredDisplayName = preferred,
                ).also { status ->
                    val elapsedMs = System.currentTimeMillis() - start
                    Log.i(
                        TAG,
                        "GET /wizard/status ok elapsedMs=$elapsedMs completed=${status.completed} status=${status.wizardStatus} hasDraft=${status.draft != null}",
                    )
                }
            }.onFailure { err ->
                Log.w(TAG, "GET /wizard/status failed: ${err.message}", err)
            }

        // A null or unsupported gender still makes the request, with null as the gender argument.
        suspend fun fetchOptions(gender: String? = null): Result<OnboardingWizardOptions> =
            runCatching {
                // Example: " F " trims to "F" and is kept; "f" or "X" becomes null; null stays
                // null.
                val normalizedGender =
                    gender
                        ?.trim()
                        ?.takeIf { it in SUPPORTED_GENDERS }
                Log.i(TAG, "GET /wizard/options begin")
                val start = System.currentTimeMillis()
                val response = optionsApi.getWizardOptions(normalizedGender)
                response.bodyOrThrow("GET /wizard/options")
                val body = response.body()!!
                // Every option list is sorted ascending by sort. sortedBy is stable, so server
                // sorts 3, 1, 1 come out as 1, 1, 3, and the two 1s keep their server order.
                // minInterests and validMbtiTypes pass through unchanged.
                OnboardingWizardOptions(
                    ageBuckets = body.ageBuckets.map { it.toOption() }.sortedBy { it.sort },
                    avatarPresets = body.avatarPresets.map { it.toOption() }.normalizeAvatarPresets(),
                    interests = body.interests.map { it.toOption() }.sortedBy { it.sort },
                    minInterests = body.minInterests,
                    tags = body.tags.map { it.toOption() }.sortedBy { it.sort },
                    validMbtiTypes = body.validMbtiTypes,
                ).also { options ->
                    val elapsedMs = System.currentTimeMillis() - start
                    Log.i(
                        TAG,
                        "GET /wizard/options ok elapsedMs=$elapsedMs ageBuckets=${options.ageBuckets.size} avatarPresets=${options.avatarPresets.size} interests=${options.interests.size} tags=${options.tags.size} minInterests=${options.minInterests}",
                    )
                }
            }

        // The result is the server's ok flag. Result.success(false) means the HTTP call succeeded
        // but the server replied ok=false.
        suspend fun postPreferredName(
            displayName: String,
            markWizardInProgress: Boolean = true,
        ): Result<Boolean> =
            runCatching {
                // Logs only the name's length, not the name itself.
                Log.i(
                    TAG,
                    "POST /wizard/preferred-name begin nameLen=${displayName.length} markWizardInProgress=$markWizardInProgress",
                )
                val start = System.currentTimeMillis()
                // takeIf { !it } sends true as null and false as false, so the default true never
                // appears in the body as an explicit true.
                val response =
                    preferredNameApi.postPreferredName(
                        PreferredNameHttpBody(
                            displayName = displayName,
                            markWizardInProgress = markWizardInProgress.takeIf { !it },
                        ),
                    )
                response.bodyOrThrow("POST /wizard/preferred-name")
                val body = response.body()!!
                body.ok.also { ok ->
                    val elapsedMs = System.currentTimeMillis() - start
                    Log.i(TAG, "POST /wizard/preferred-name ok elapsedMs=$elapsedMs ok=$ok")
                }
            }

        // Copies the draft field for field into the request. The result separates ok from ignored,
        // and ignored is true only when the server says so explicitly.
        suspend fun postDraft(draft: OnboardingWizardDraft): Result<OnboardingDraftSubmitResult> =
            runCatching {
                Log.i(
                    TAG,
                    "POST /wizard/draft begin gender=${draft.gender} ageBucket=${draft.ageBucketKey} identityTag=${draft.identityTagKey} mbti=${draft.mbti} avatarPreset=${draft.avatarPresetKey} interests=${draft.interestKeys.size}",
                )
                val start = System.currentTimeMillis()
                val response =
                    api.postWizardDraft(
                        PostWizardDraftRequest(
                            ageBucket = draft.ageBucketKey,
                            avatarPresetKey = draft.avatarPresetKey,
                            gender = draft.gender,
                            identityTagKey = draft.identityTagKey,
                            interestKeys = draft.interestKeys,
                            mbti = draft.mbti,
                        ),
                    )
                response.bodyOrThrow("POST /wizard/draft")
                val body = response.body()!!
                // A missing ignored flag reads as false.
                OnboardingDraftSubmitResult(
                    ok = body.ok,
                    ignored = body.ignored == true,
                ).also { result ->
                    val elapsedMs = System.currentTimeMillis() - start
                    Log.i(TAG, "POST /wizard/draft ok elapsedMs=$elapsedMs ok=${result.ok} ignored=${result.ignored}")
                }
            }

        // Same request shape as postDraft but sent to the complete endpoint. A missing
        // proactivePending reads as false.
        suspend fun postComplete(draft: OnboardingWizardDraft): Result<OnboardingCompleteSubmitResult> =
            runCatching {
                Log.i(
                    TAG,
                    "POST /wizard/complete begin gender=${draft.gender} ageBucket=${draft.ageBucketKey} identityTag=${draft.identityTagKey} mbti=${draft.mbti} avatarPreset=${draft.avatarPresetKey} interests=${draft.interestKeys.size}",
                )
                val start = System.currentTimeMillis()
                val response =
                    api.postWizardComplete(
                        PostWizardCompleteRequest(
                            ageBucket = draft.ageBucketKey,
                            avatarPresetKey = draft.avatarPresetKey,
                            gender = draft.gender,
                            identityTagKey = draft.identityTagKey,
                            interestKeys = draft.interestKeys,
                            mbti = draft.mbti,
                        ),
                    )
                response.bodyOrThrow("POST /wizard/complete")
                val body = response.body()!!
                // ok is copied as is; proactivePending is true only for an explicit true from the
                // server.
                OnboardingCompleteSubmitResult(
                    ok = body.ok,
                    proactivePending = body.proactivePending == true,
                ).also { result ->
                    val elapsedMs = System.currentTimeMillis() - start
                    Log.i(
                        TAG,
                        "POST /wizard/complete ok elapsedMs=$elapsedMs ok=${result.ok} proactivePending=${result.proactivePending}",
                    )
                }
            }

        // Sorts the presets ascending by sort, the same order the other option lists get.
        private fun List<OnboardingWizardOption>.normalizeAvatarPresets(): List<OnboardingWizardOption> = sortedBy { it.sort }

        // Copies key, display, sort and imageUrl one to one from the server item, with no trimming
        // or defaults.
        private fun GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardOptionItem.toOption(): OnboardingWizardOption =
            OnboardingWizardOption(
                key = key,
                display = display,
                sort = sort,
                imageUrl = imageUrl,
            )

        // Reads the preferred display name from the decoded body: the converter has already consumed the raw one.
        private fun Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardWizardStatusResponse>.parsePreferredDisplayName(): String? =
            // A missing name and a whitespace-only one are both null; "  Ann " becomes "Ann".
            body()?.preferredDisplayName?.trim().takeIf { !it.isNullOrEmpty() }

        // The thrown error is an IllegalStateException. The declared IOException can come from
        // reading errorBody.
        @Throws(IOException::class)
        private fun <T> Response<T>.bodyOrThrow(label: String) {
            // A successful code with a null body also counts as failure, which is what lets
            // callers use body()!! right after.
            if (!isSuccessful || body() == null) {
                // A null or blank error body gives the shorter message. For example, code 500 with
                // body " oops " gives "GET /wizard/options failed: code=500 body=oops".
                val err = errorBody()?.string()?.trim().orEmpty()
                val msg =
                    if (err.isNotEmpty()) {
                        "$label failed: code=${code()} body=$err"
                    } else {
                        "$label failed: code=${code()}"
                    }
                Log.w(TAG, msg)
                // Inside the callers' runCatching this becomes the Result failure, and msg becomes
                // its message.
                throw IllegalStateException(msg)
            }
        }
    }
