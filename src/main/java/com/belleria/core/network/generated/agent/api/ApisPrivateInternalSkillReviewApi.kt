/*
 * Declares four internal skill-review POST endpoints, one for each of the sub-paths comment,
 * signal, skill-invoke and task-run. Each method takes its own request model, but all four return
 * SkillReviewResponse, so one handler can process the result whichever endpoint produced it. As in
 * the other APIs here, error statuses come back inside Response instead of being thrown.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.PostCommentSkillReviewRequest
import com.belleria.core.network.generated.agent.model.PostSignalSkillReviewRequest
import com.belleria.core.network.generated.agent.model.PostSkillInvokeSkillReviewRequest
import com.belleria.core.network.generated.agent.model.PostTaskRunSkillReviewRequest
import com.belleria.core.network.generated.agent.model.SkillReviewResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApisPrivateInternalSkillReviewApi {
    @POST("agent/private/internal/skill-review/comment")
    suspend fun postCommentSkillReview(@Body postCommentSkillReviewRequest: PostCommentSkillReviewRequest): Response<SkillReviewResponse>

    @POST("agent/private/internal/skill-review/signal")
    suspend fun postSignalSkillReview(@Body postSignalSkillReviewRequest: PostSignalSkillReviewRequest): Response<SkillReviewResponse>

    /**
     * The path segment is hyphenated as skill-invoke, while the method and request names write it
     * as SkillInvoke.
     */
    @POST("agent/private/internal/skill-review/skill-invoke")
    suspend fun postSkillInvokeSkillReview(@Body postSkillInvokeSkillReviewRequest: PostSkillInvokeSkillReviewRequest): Response<SkillReviewResponse>

    /**
     * Posts to a sub-path named task-run under skill-review, which is a different route from
     * provider-callbacks/task-runs.
     */
    @POST("agent/private/internal/skill-review/task-run")
    suspend fun postTaskRunSkillReview(@Body postTaskRunSkillReviewRequest: PostTaskRunSkillReviewRequest): Response<SkillReviewResponse>
}
