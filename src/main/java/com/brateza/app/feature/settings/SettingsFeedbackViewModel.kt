/*
 * Backs the feedback screen in settings, where one activated user keeps a single conversation with
 * support: it sends new feedback with optional text and a compressed image, and keeps the
 * conversation in sync with the server. Every change goes into one MutableStateFlow, which the UI
 * reads through uiState. A refresh shows the cached conversation first, then asks the server for a
 * status and chooses between a full detail fetch, an incremental message fetch or just
 * republishing the cache. Each successful load is saved through FeedbackCacheStore before it is
 * published. A timer job repeats the incremental fetch while the screen keeps it running.
 */
package com.brateza.app.feature.settings

import android.content.Context
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brateza.app.R
import com.brateza.app.core.activation.ActivationService
import com.brateza.app.core.data.SettingsRepository
import com.brateza.app.core.feedback.FeedbackCacheStore
import com.brateza.app.core.feedback.FeedbackCreateResult
import com.brateza.app.core.feedback.FeedbackDetail
import com.brateza.app.core.feedback.FeedbackDetailResult
import com.brateza.app.core.feedback.FeedbackImageCompressor
import com.brateza.app.core.feedback.FeedbackMessage
import com.brateza.app.core.feedback.FeedbackMessagesResult
import com.brateza.app.core.feedback.FeedbackStatusResult
import com.brateza.app.core.feedback.FeedbackSummary
import com.brateza.app.core.feedback.FeedbackUploadImage
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class SettingsFeedbackViewModel @Inject constructor(
    @param:ApplicationContext private val appContext: Context,
    private val repository: SettingsRepository,
    private val activationService: ActivationService,
    private val feedbackCacheStore: FeedbackCacheStore
) : ViewModel() {
    /**
     * The running timer job from startIncrementalSync, or null when no timer is running. It is
     * only read and written on the main-thread entry points, so the isActive check there keeps at
     * most one loop alive.
     */
    private var incrementalSyncJob: Job? = null
    /**
     * The single source of truth for the screen. Each change replaces the whole value by copying
     * the latest state, so any field left out of a copy keeps its current value.
     */
    private val mutableState = MutableStateFlow(SettingsFeedbackUiState())

    /**
     * Mirrors mutableState for the UI. Collection upstream stops 5 seconds after the last
     * subscriber leaves. Before the first emission, the UI sees a fresh default state.
     */
    val uiState: StateFlow<SettingsFeedbackUiState> = mutableState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000L),
        initialValue = SettingsFeedbackUiState()
    )

    fun loadInitialConversation() {
        // The first load stays quiet: a network failure leaves whatever cached conversation was
        // shown, with no error text.
        launchRefresh(showFailureMessage = false)
    }

    fun refresh() {
        launchRefresh(showFailureMessage = true)
    }

    /**
     * Calling this again while a loop is still active does nothing. The loop waits first, so the
     * first sync comes one full interval after the start, which is 300,000 ms.
     */
    fun startIncrementalSync() {
        if (incrementalSyncJob?.isActive == true) {
            return
        }
        incrementalSyncJob = viewModelScope.launch {
            while (isActive) {
                delay(INCREMENTAL_SYNC_INTERVAL_MILLIS)
                // Failures stay silent here and never fall back to a full reload, so a background
                // tick never shows an error.
                syncIncrementalMessagesFromCurrentState(showFailureMessage = false)
            }
        }
    }

    fun stopIncrementalSync() {
        incrementalSyncJob?.cancel()
        incrementalSyncJob = null
    }

    /**
     * Typing clears any shown message, so a stale error or success text does not stay on screen
     * while the user edits.
     */
    fun updateDraftContent(content: String) {
        mutableState.value = mutableState.value.copy(
            draftContent = content,
            message = null,
            messageIsError = false
        )
    }

    /**
     * Replaces any image already picked. A blank or whitespace-only name becomes the default file
     * name. Width and height stay 0 when the caller does not know them.
     */
    fun setPendingImage(uriString: String, fileName: String, width: Int = 0, height: Int = 0) {
        mutableState.value = mutableState.value.copy(
            pendingImage = PendingFeedbackImage(
                uriString = uriString,
                fileName = fileName.trim().ifBlank { DEFAULT_FEEDBACK_IMAGE_NAME },
                width = width,
                height = height
            ),
            message = null,
            messageIsError = false
        )
    }

    fun clearPendingImage() {
        mutableState.value = mutableState.value.copy(
            pendingImage = null,
            message = null,
            messageIsError = false
        )
    }

    fun submit() {
        // The state is read once here. Later checks and the isSubmitting copy are based on this
        // snapshot, not on a value read again.
        val state = mutableState.value
        val content = state.draftContent.trim()
        val pendingImage = state.pendingImage
        // Drops a second tap while a send is still in flight.
        if (state.isSubmitting) {
            return
        }
        // Text that is only whitespace counts as empty, so the send needs real text or an image.
        if (content.isBlank() && pendingImage == null) {
            mutableState.value = state.copy(
                message = appContext.getString(R.string.feedback_send_requires_content_or_image),
                messageIsError = true
            )
            return
        }
        mutableState.value = state.copy(
            isSubmitting = true,
            message = null,
            messageIsError = false
        )
        viewModelScope.launch {
            var feedbackImage: FeedbackUploadImage? = null
            try {
                val settings = repository.appSettings.first()
                // Activation is checked after isSubmitting is set, so this early return resets
                // the flag.
                if (!settings.hasValidActivation()) {
                    mutableState.value = mutableState.value.copy(
                        isSubmitting = false,
                        message = appContext.getString(R.string.feedback_requires_activation),
                        messageIsError = true
                    )
                    return@launch
                }
                // Compression runs only after the activation check, so no temporary file is made
                // for a send that would be refused.
                feedbackImage = preparePendingImage(pendingImage)
                // A picked image that could not be compressed stops the send. The text is not sent
                // on its own without the image.
                if (feedbackImage == null && pendingImage != null) {
                    mutableState.value = mutableState.value.copy(
                        isSubmitting = false,
                        message = appContext.getString(R.string.feedback_image_prepare_failed),
                        messageIsError = true
                    )
                    return@launch
                }
                // The same model string goes into both the model-code and device-name fields. When
                // Build.MODEL is null, an empty string is sent.
                val deviceName = Build.MODEL.orEmpty()
                val result = activationService.createFeedback(
                    activationToken = settings.activationToken,
                    email = settings.activationEmail,
                    content = content,
                    deviceModelCode = deviceName,
                    deviceName = deviceName,
                    imageUpload = feedbackImage
                )
                when (result) {
                    is FeedbackCreateResult.Success -> {
                        // The success text goes into message with messageIsError false, so it is
                        // shown as a plain message and not as an error.
                        mutableState.value = mutableState.value.copy(
                            isSubmitting = false,
                            draftContent = "",
                            pendingImage = null,
                            message = appContext.getString(R.string.feedback_submit_success),
                            messageIsError = false
                        )
                        val currentDetail = mutableState.value.detail
                        // Picks the conversation to reload. The server's returned id wins, then
                        // the id of the conversation already shown, and 0 means neither is known.
                        // For example, with no returned feedback and a shown detail of id 12, the
                        // id is 12.
                        val submittedFeedbackId = result.feedback?.id ?: currentDetail?.id ?: 0L
                        // An uploaded image is only visible after a full detail reload
                        if (feedbackImage != null && submittedFeedbackId > 0L) {
                            fetchConversationDetail(
                                settings = settings,
                                feedbackId = submittedFeedbackId,
                                showFailureMessage = true
                            )
                        } else if (currentDetail != null && currentDetail.id == submittedFeedbackId) {
                            // The send went into the conversation already shown, so only messages
                            // newer than its highest id are fetched. If that fetch fails, a full
                            // detail reload is tried instead.
                            syncIncrementalMessages(
                                settings = settings,
                                currentDetail = currentDetail,
                                showFailureMessage = true,
                                fallbackToFullRefresh = true
                            )
                        } else if (submittedFeedbackId > 0L) {
                            fetchConversationDetail(
                                settings = settings,
                                feedbackId = submittedFeedbackId,
                                showFailureMessage = true
                            )
                        } else {
                            // No id is known at all, so the whole status-then-detail path is used
                            // to find the conversation.
                            syncConversation(
                                settings = settings,
                                showFailureMessage = true
                            )
                        }
                        // Every successful reload goes through persistAndPublish, which clears
                        // message. This puts the success text back. A failure text set by the
                        // reload is not null and is kept.
                        if (mutableState.value.message == null) {
                            mutableState.value = mutableState.value.copy(
                                message = appContext.getString(R.string.feedback_submit_success),
                                messageIsError = false
                            )
                        }
                    }
                    is FeedbackCreateResult.Failure -> {
                        // isSubmitting is reset here. The draft and the pending image are kept, so
                        // the user can retry.
                        mutableState.value = mutableState.value.copy(
                            isSubmitting = false,
                            message = result.message,
                            messageIsError = true
                        )
                    }
                }
            } finally {
                // The compressed upload file is temporary
                feedbackImage?.file?.delete()
            }
        }
    }

    /**
     * The default argument is worked out at call time, from the detail shown then, or 0 when
     * nothing is shown.
     */
    fun loadConversation(feedbackId: Long = mutableState.value.detail?.id ?: 0L) {
        // Ignores the call while another load is running. When activation is missing, only the
        // error text is set and isLoading is not touched.
        if (mutableState.value.isLoading) {
            return
        }
        viewModelScope.launch {
            val settings = repository.appSettings.first()
            if (!settings.hasValidActivation()) {
                mutableState.value = mutableState.value.copy(
                    message = appContext.getString(R.string.feedback_requires_activation),
                    messageIsError = true
                )
                return@launch
            }
            mutableState.value = mutableState.value.copy(
                isLoading = true,
                message = null,
                messageIsError = false
            )
            fetchConversationDetail(
                settings = settings,
                feedbackId = feedbackId,
                showFailureMessage = true
            )
        }
    }

    fun clearMessage() {
        mutableState.value = mutableState.value.copy(
            message = null,
            messageIsError = false
        )
    }

    private fun launchRefresh(showFailureMessage: Boolean) {
        // This check runs before the coroutine starts. isLoading is only set inside
        // syncConversation.
        if (mutableState.value.isLoading) {
            return
        }
        viewModelScope.launch {
            val settings = repository.appSettings.first()
            // isLoading is forced to false here, so a spinner from earlier does not stay on screen
            // when activation is missing.
            if (!settings.hasValidActivation()) {
                mutableState.value = mutableState.value.copy(
                    isLoading = false,
                    message = appContext.getString(R.string.feedback_requires_activation),
                    messageIsError = true
                )
                return@launch
            }
            syncConversation(settings, showFailureMessage)
        }
    }

    private suspend fun syncConversation(
        settings: com.brateza.app.core.data.AppSettings,
        showFailureMessage: Boolean
    ) {
        // Show the cached conversation while the status is being fetched
        val cachedDetail = feedbackCacheStore.load(settings.activationToken, settings.activationEmail)
        // With a cache, the summary list and the detail appear at once while isLoading stays true.
        // Without a cache, only the loading flag is set.
        if (cachedDetail != null) {
            mutableState.value = mutableState.value.copy(
                feedbacks = listOf(cachedDetail.toSummary(hasUnreadInbox = false)),
                isLoading = true,
                detail = cachedDetail,
                message = null,
                messageIsError = false
            )
        } else {
            mutableState.value = mutableState.value.copy(
                isLoading = true,
                message = null,
                messageIsError = false
            )
        }

        // The cache's highest message id is sent along, or 0 when there is no cache.
        when (
            val result = activationService.fetchFeedbackStatus(
                activationToken = settings.activationToken,
                email = settings.activationEmail,
                latestMessageId = cachedDetail.latestMessageId()
            )
        ) {
            is FeedbackStatusResult.Success -> {
                handleStatusSuccess(
                    settings = settings,
                    cachedDetail = cachedDetail,
                    status = result.status,
                    showFailureMessage = showFailureMessage
                )
            }
            is FeedbackStatusResult.Failure -> {
                handleLoadFailure(cachedDetail, result.message, showFailureMessage)
            }
        }
    }

    private suspend fun handleStatusSuccess(
        settings: com.brateza.app.core.data.AppSettings,
        cachedDetail: FeedbackDetail?,
        status: com.brateza.app.core.feedback.FeedbackStatusInfo,
        showFailureMessage: Boolean
    ) {
        // The unread-reply flag from the server is stored first, whichever branch follows.
        repository.setHasUnreadFeedbackReply(status.hasUnreadReply)

        // No conversation exists on the server
        if (status.feedbackId <= 0L) {
            feedbackCacheStore.clear()
            mutableState.value = mutableState.value.copy(
                feedbacks = emptyList(),
                isLoading = false,
                detail = null,
                message = null,
                messageIsError = false
            )
            return
        }

        // There is no cache, or the cache belongs to another conversation, so it cannot be updated
        // in place and the detail is fetched in full.
        if (cachedDetail == null || cachedDetail.id != status.feedbackId) {
            fetchConversationDetail(
                settings = settings,
                feedbackId = status.feedbackId,
                showFailureMessage = showFailureMessage
            )
            return
        }

        // Blank timestamps from the server keep the cached values, so a sparse status reply never
        // erases known times.
        val detailWithStatus = cachedDetail.copy(
            lastMessageAt = status.latestMessageAt.ifBlank { cachedDetail.lastMessageAt },
            lastAdminReplyAt = status.lastAdminReplyAt.ifBlank { cachedDetail.lastAdminReplyAt }
        )

        // New messages exist on the server. For example, with a cached highest id of 40 and a
        // server latestMessageId of 42, only messages after 40 are fetched. An unread reply also
        // forces a fetch even when the ids match.
        if (status.hasUnreadReply || status.latestMessageId > detailWithStatus.latestMessageId()) {
            syncIncrementalMessages(
                settings = settings,
                currentDetail = detailWithStatus,
                showFailureMessage = showFailureMessage,
                fallbackToFullRefresh = true
            )
        } else {
            // Nothing new on the server, so the cache is saved again with the refreshed timestamps
            // and shown.
            persistAndPublish(settings, detailWithStatus, hasUnreadInbox = false)
        }
    }

    private suspend fun fetchConversationDetail(
        settings: com.brateza.app.core.data.AppSettings,
        feedbackId: Long,
        showFailureMessage: Boolean
    ) {
        when (
            val result = activationService.getFeedbackDetail(
                activationToken = settings.activationToken,
                email = settings.activationEmail,
                feedbackId = feedbackId
            )
        ) {
            is FeedbackDetailResult.Success -> {
                // A full load counts as reading every reply, so the stored unread flag is cleared.
                repository.setHasUnreadFeedbackReply(false)
                persistAndPublish(settings, result.detail, hasUnreadInbox = false)
            }
            is FeedbackDetailResult.Failure -> {
                // On failure, the detail shown now stays on screen, not the cache passed to the
                // caller.
                handleLoadFailure(mutableState.value.detail, result.message, showFailureMessage)
            }
        }
    }

    private suspend fun syncIncrementalMessagesFromCurrentState(showFailureMessage: Boolean) {
        // Only a conversation already shown can be extended. The sync is also skipped while a load
        // or a send is running, so the timer does not overlap them.
        val currentDetail = mutableState.value.detail ?: return
        if (mutableState.value.isLoading || mutableState.value.isSubmitting) {
            return
        }
        val settings = repository.appSettings.first()
        if (!settings.hasValidActivation()) {
            return
        }
        syncIncrementalMessages(
            settings = settings,
            currentDetail = currentDetail,
            showFailureMessage = showFailureMessage,
            fallbackToFullRefresh = false
        )
    }

    /**
     * Asks only for messages above the highest known id and merges them into currentDetail.
     * fallbackToFullRefresh chooses between a full reload and keeping the current detail when the
     * fetch fails.
     */
    private suspend fun syncIncrementalMessages(
        settings: com.brateza.app.core.data.AppSettings,
        currentDetail: FeedbackDetail,
        showFailureMessage: Boolean,
        fallbackToFullRefresh: Boolean
    ) {
        when (
            val result = activationService.fetchFeedbackMessages(
                activationToken = settings.activationToken,
                email = settings.activationEmail,
                feedbackId = currentDetail.id,
                afterMessageId = currentDetail.latestMessageId()
            )
        ) {
            is FeedbackMessagesResult.Success -> {
                // The server switched to another conversation; reload it fully
                if (result.feedbackId > 0L && result.feedbackId != currentDetail.id) {
                    fetchConversationDetail(
                        settings = settings,
                        feedbackId = result.feedbackId,
                        showFailureMessage = showFailureMessage
                    )
                    return
                }
                repository.setHasUnreadFeedbackReply(false)
                val updatedDetail = currentDetail.copy(
                    lastMessageAt = result.latestMessageAt.ifBlank { currentDetail.lastMessageAt },
                    lastAdminReplyAt = result.lastAdminReplyAt.ifBlank { currentDetail.lastAdminReplyAt },
                    messages = mergeMessages(currentDetail.messages, result.messages)
                )
                persistAndPublish(settings, updatedDetail, hasUnreadInbox = false)
            }
            is FeedbackMessagesResult.Failure -> {
                if (fallbackToFullRefresh) {
                    fetchConversationDetail(
                        settings = settings,
                        feedbackId = currentDetail.id,
                        showFailureMessage = showFailureMessage
                    )
                } else {
                    // The current detail stays on screen. The error is shown only when
                    // showFailureMessage is set.
                    handleLoadFailure(currentDetail, result.message, showFailureMessage)
                }
            }
        }
    }

    /**
     * Saves to the cache first, then publishes, so the cache always holds whatever was last shown
     * after a successful load. The summary list always holds this one conversation, and any shown
     * message is cleared.
     */
    private suspend fun persistAndPublish(
        settings: com.brateza.app.core.data.AppSettings,
        detail: FeedbackDetail,
        hasUnreadInbox: Boolean
    ) {
        feedbackCacheStore.save(settings.activationToken, settings.activationEmail, detail)
        mutableState.value = mutableState.value.copy(
            feedbacks = listOf(detail.toSummary(hasUnreadInbox)),
            isLoading = false,
            detail = detail,
            message = null,
            messageIsError = false
        )
    }

    /**
     * Restores the given detail, or an empty screen when it is null, and stops loading.
     * messageIsError equals showFailureMessage, so a silent failure leaves no message and no error
     * flag.
     */
    private fun handleLoadFailure(
        cachedDetail: FeedbackDetail?,
        message: String,
        showFailureMessage: Boolean
    ) {
        val state = mutableState.value
        mutableState.value = state.copy(
            feedbacks = cachedDetail?.let { listOf(it.toSummary(hasUnreadInbox = false)) }.orEmpty(),
            isLoading = false,
            detail = cachedDetail,
            message = if (showFailureMessage) message else null,
            messageIsError = showFailureMessage
        )
    }

    // Deduplicates by id, orders by id and keeps only the newest messages
    private fun mergeMessages(
        oldMessages: List<FeedbackMessage>,
        newMessages: List<FeedbackMessage>
    ): List<FeedbackMessage> {
        // distinctBy keeps the first copy of each id, so an old message wins over a new one with
        // the same id. For example, old ids 1, 2, 3 and new ids 3, 4 give 1, 2, 3, 4. With 505
        // messages, the 5 lowest ids are dropped.
        return (oldMessages + newMessages)
            .distinctBy { it.id }
            .sortedBy { it.id }
            .takeLast(MAX_CACHED_MESSAGES)
    }

    /**
     * The preview is taken from the last message in list order. After mergeMessages, that is the
     * message with the highest id.
     */
    private fun FeedbackDetail.toSummary(hasUnreadInbox: Boolean): FeedbackSummary {
        return FeedbackSummary(
            id = id,
            contentPreview = messages.lastOrNull()?.previewText().orEmpty(),
            createdAt = createdAt,
            lastMessageAt = lastMessageAt,
            lastAdminReplyAt = lastAdminReplyAt,
            hasUnreadReply = hasUnreadInbox,
            status = status
        )
    }

    private fun FeedbackDetail?.latestMessageId(): Long {
        // Returns 0 for a null detail or one with no messages. The server calls then ask for
        // everything.
        return this?.messages?.maxOfOrNull { it.id } ?: 0L
    }

    private suspend fun preparePendingImage(
        pendingImage: PendingFeedbackImage?
    ): FeedbackUploadImage? {
        if (pendingImage == null) {
            return null
        }
        // Any exception from compression becomes null. submit treats that null as a failed image
        // preparation.
        return runCatching {
            FeedbackImageCompressor.compress(
                context = appContext,
                uriString = pendingImage.uriString,
                displayName = pendingImage.fileName
            )
        }.getOrNull()
    }

    private fun FeedbackMessage.previewText(): String {
        return when {
            // Text comes first. A message with only an image gets a localized placeholder, and a
            // message with neither gets an empty preview.
            !content.isNullOrBlank() -> content
            image != null -> appContext.getString(R.string.feedback_image_message_preview)
            else -> ""
        }
    }

    private fun com.brateza.app.core.data.AppSettings.hasValidActivation(): Boolean {
        // All three must hold. A token or email that is blank or only whitespace fails the check
        // even when the activated flag is set.
        return isActivated && activationToken.isNotBlank() && activationEmail.isNotBlank()
    }

    private companion object {
        /**
         * Five minutes, which is 300,000 ms, between background syncs.
         */
        const val INCREMENTAL_SYNC_INTERVAL_MILLIS = 5 * 60 * 1000L
        /**
         * The most messages kept in memory and in the cache after a merge.
         */
        const val MAX_CACHED_MESSAGES = 500
        const val DEFAULT_FEEDBACK_IMAGE_NAME = "feedback_image.jpg"
        const val TAG = "SettingsFeedbackVM"
    }

    override fun onCleared() {
        // Cancels the timer loop before the ViewModel is cleared. viewModelScope would also cancel
        // it afterwards.
        stopIncrementalSync()
        super.onCleared()
    }
}
