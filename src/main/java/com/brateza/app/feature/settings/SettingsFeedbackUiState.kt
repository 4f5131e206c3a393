/*
 * Immutable feedback screen state holding loaded summaries, an opened detail, the draft text and
 * optional image, busy flags, and a message with an error flag.
 */
package com.brateza.app.feature.settings

import com.brateza.app.core.feedback.FeedbackDetail
import com.brateza.app.core.feedback.FeedbackSummary

data class SettingsFeedbackUiState(
    val feedbacks: List<FeedbackSummary> = emptyList(),
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val detail: FeedbackDetail? = null,
    val draftContent: String = "",
    val pendingImage: PendingFeedbackImage? = null,
    val message: String? = null,
    val messageIsError: Boolean = false,
)
