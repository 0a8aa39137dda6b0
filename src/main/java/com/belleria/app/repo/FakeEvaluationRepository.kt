/*
 * Answers EvaluationRepository calls with fixed sample data after a 500 ms delay each. The two
 * list calls return their sample rows for page 1 or lower and an empty list for any later page,
 * which is how a paging caller learns it has reached the end; pageSize is ignored. Product detail
 * echoes a numeric id, and saving reports success without storing anything, so a saved evaluation
 * stays in the waiting list.
 */
package com.belleria.app.repo

import com.belleria.core.network.api.CompleteEvaluationItemDto
import com.belleria.core.network.api.EvaluationProductDto
import com.belleria.core.network.api.WaitEvaluationItemDto
import com.belleria.feature.order.EvaluationRepository
import kotlinx.coroutines.delay

class FakeEvaluationRepository : EvaluationRepository {
    override suspend fun getWaitEvaluationList(page: Int, pageSize: Int): List<WaitEvaluationItemDto> {
        delay(500)
        // Page 0 and negative pages also get the first-page rows.
        return if (page <= 1) {
            listOf(
                WaitEvaluationItemDto(1, 1001, 2001, "Mock Wait Evaluation Product 1", "https://via.placeholder.com/150", "Color: Red, Size: L", 99.9),
                WaitEvaluationItemDto(2, 1002, 2002, "Mock Wait Evaluation Product 2", "https://via.placeholder.com/150", "Color: Blue, Size: M", 149.0)
            )
        } else {
            emptyList()
        }
    }

    override suspend fun getCompleteEvaluationList(page: Int, pageSize: Int): List<CompleteEvaluationItemDto> {
        delay(500)
        return if (page <= 1) {
            listOf(
                CompleteEvaluationItemDto(
                    id = 1,
                    star = 5,
                    replyContent = "Great product, highly recommended!",
                    product = "Mock Complete Evaluation Product",
                )
            )
        } else {
            emptyList()
        }
    }

    override suspend fun getEvaluationProductDetail(id: String): EvaluationProductDto {
        delay(500)
        return EvaluationProductDto(
            orderProductId = id.toLongOrNull() ?: 1001L,
            productId = 2001,
            spec = "Standard",
            name = "Mock Product for Evaluation",
            skuId = "3001",
            logo = "https://via.placeholder.com/150",
            price = 99.9
        )
    }

    override suspend fun saveEvaluation(
        orderProductId: Long,
        productStar: Int,
        packageStar: Int,
        speedStar: Int,
        comment: String,
        pics: List<String>
    ): Boolean {
        // None of the arguments are checked or kept; the call succeeds after the delay for any
        // input, even with empty pics or comment.
        delay(500)
        return true
    }
}
