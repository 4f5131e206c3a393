/*
 * Sends app feedback requests to a remote REST service and turns its JSON replies into the app's
 * feedback result models. Each public suspend method moves to the IO dispatcher, returns early if
 * validateConfig reports a problem, builds a payload from feedbackAuthPayload, sends it through
 * postJson, and then either parses the "data" object or turns an ApiResponse.Error into a Failure.
 * postJson alone talks to HttpURLConnection, and it maps transport failures, non-2xx statuses and
 * replies with "success" unset or false into one error shape. The class keeps no mutable state,
 * and the base URL is read again on every request.
 */
package com.brateza.app.core.activation

import com.brateza.app.core.feedback.FeedbackCreateResult
import com.brateza.app.core.feedback.FeedbackDetail
import com.brateza.app.core.feedback.FeedbackDetailResult
import com.brateza.app.core.feedback.FeedbackImageAttachment
import com.brateza.app.core.feedback.FeedbackInlineImageRequestBuilder
import com.brateza.app.core.feedback.FeedbackListResult
import com.brateza.app.core.feedback.FeedbackMessage
import com.brateza.app.core.feedback.FeedbackMessagesResult
import com.brateza.app.core.feedback.FeedbackStatusInfo
import com.brateza.app.core.feedback.FeedbackStatusResult
import com.brateza.app.core.feedback.FeedbackSummary
import com.brateza.app.core.feedback.FeedbackUploadImage

import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * WordPress 意见反馈服务客户端。
 */
@Singleton
class WordPressFeedbackService @Inject constructor() {
    /**
     * 拉取激活码关联的全部反馈列表。
     */
    suspend fun listFeedbacks(
        activationToken: String,
        email: String
    ): FeedbackListResult = withContext(Dispatchers.IO) {
        // Configuration is checked before any network work, so a missing base URL fails at once
        // with isNetworkError left false and no connection attempt.
        validateConfig()?.let {
            return@withContext FeedbackListResult.Failure(
                message = it.message,
                errorCode = it.errorCode,
                isNetworkError = it.isNetworkError
            )
        }

        // The list request sends only the identity and auth fields, with no paging or filter
        // parameters.
        when (val response = postJson("feedbacks/list", feedbackAuthPayload(activationToken, email))) {
            is ApiResponse.Success -> {
                // A success body with no "data" object still counts as Success: the feedback list
                // comes back empty and hasUnreadReply falls back to false.
                FeedbackListResult.Success(
                    feedbacks = parseFeedbackSummaries(response.body),
                    hasUnreadReply = response.body.optJSONObject("data")?.optBoolean("has_unread_reply") ?: false
                )
            }

            is ApiResponse.Error -> {
                // The code, message and network flag are passed on as postJson set them, so
                // callers can tell transport failures (isNetworkError true) from server
                // rejections.
                FeedbackListResult.Failure(
                    message = response.message,
                    errorCode = response.code,
                    isNetworkError = response.isNetworkError
                )
            }
        }
    }

    /**
     * 拉取当前反馈的摘要状态。
     */
    suspend fun fetchFeedbackStatus(
        activationToken: String,
        email: String,
        latestMessageId: Long
    ): FeedbackStatusResult = withContext(Dispatchers.IO) {
        validateConfig()?.let {
            return@withContext FeedbackStatusResult.Failure(
                message = it.message,
                errorCode = it.errorCode,
                isNetworkError = it.isNetworkError
            )
        }

        // The caller's known latest message id goes out alongside the auth fields; the reply's
        // has_new_messages and latest_message_id are read back by parseFeedbackStatus.
        val payload = feedbackAuthPayload(activationToken, email).apply {
            put("latest_message_id", latestMessageId)
        }
        when (val response = postJson("feedbacks/status", payload)) {
            is ApiResponse.Success -> {
                // An HTTP success whose body has no "data" object is still reported as a Failure
                // with code invalid_response rather than as an empty status.
                parseFeedbackStatus(response.body)?.let { status ->
                    FeedbackStatusResult.Success(status)
                } ?: FeedbackStatusResult.Failure(
                    message = "The server response is missing feedback status data.",
                    errorCode = "invalid_response"
                )
            }

            is ApiResponse.Error -> {
                FeedbackStatusResult.Failure(
                    message = response.message,
                    errorCode = response.code,
                    isNetworkError = response.isNetworkError
                )
            }
        }
    }

    /**
     * 提交一条新的意见反馈，可附带 1 张本地图片。
     */
    suspend fun createFeedback(
        activationToken: String,
        email: String,
        content: String,
        deviceModelCode: String,
        deviceName: String,
        imageUpload: FeedbackUploadImage? = null
    ): FeedbackCreateResult = withContext(Dispatchers.IO) {
        validateConfig()?.let {
            return@withContext FeedbackCreateResult.Failure(
                message = it.message,
                errorCode = it.errorCode,
                isNetworkError = it.isNetworkError
            )
        }

        // Content and both device fields are trimmed, so a content of "  hi \n" is sent as "hi";
        // token and email were already trimmed by feedbackAuthPayload.
        val payload = feedbackAuthPayload(activationToken, email).apply {
            put("content", content.trim())
            put("device_model_code", deviceModelCode.trim())
            put("device_name", deviceName.trim())
            imageUpload?.let {
                // The optional image is added to the same JSON payload by the builder, so the
                // request stays a single application/json POST.
                FeedbackInlineImageRequestBuilder.appendToPayload(this, it)
            }
        }

        when (val response = postJson("feedbacks/create", payload)) {
            is ApiResponse.Success -> {
                // Unlike detail and status, a missing "feedback" object here does not fail the
                // call; Success is returned with a null feedback.
                FeedbackCreateResult.Success(
                    feedback = response.body.optJSONObject("data")
                        ?.optJSONObject("feedback")
                        ?.let(::parseFeedbackSummary)
                )
            }

            is ApiResponse.Error -> {
                FeedbackCreateResult.Failure(
                    message = response.message,
                    errorCode = response.code,
                    isNetworkError = response.isNetworkError
                )
            }
        }
    }

    /**
     * 拉取单条反馈的完整对话详情。
     */
    suspend fun getFeedbackDetail(
        activationToken: String,
        email: String,
        feedbackId: Long
    ): FeedbackDetailResult = withContext(Dispatchers.IO) {
        validateConfig()?.let {
            return@withContext FeedbackDetailResult.Failure(
                message = it.message,
                errorCode = it.errorCode,
                isNetworkError = it.isNetworkError
            )
        }

        val payload = feedbackAuthPayload(activationToken, email).apply {
            put("feedback_id", feedbackId)
        }
        when (val response = postJson("feedbacks/detail", payload)) {
            is ApiResponse.Success -> {
                // Any missing link in data → feedback yields null and falls through to the
                // invalid_response Failure; a present but partly filled feedback object still
                // parses, with defaults for the missing fields.
                response.body.optJSONObject("data")
                    ?.optJSONObject("feedback")
                    ?.let(::parseFeedbackDetail)
                    ?.let { detail -> FeedbackDetailResult.Success(detail) }
                    ?: FeedbackDetailResult.Failure(
                        message = "The server response is missing feedback detail data.",
                        errorCode = "invalid_response"
                    )
            }

            is ApiResponse.Error -> {
                FeedbackDetailResult.Failure(
                    message = response.message,
                    errorCode = response.code,
                    isNetworkError = response.isNetworkError
                )
            }
        }
    }

    /**
     * 拉取给定游标之后的增量消息。
     */
    suspend fun fetchFeedbackMessages(
        activationToken: String,
        email: String,
        feedbackId: Long,
        afterMessageId: Long
    ): FeedbackMessagesResult = withContext(Dispatchers.IO) {
        validateConfig()?.let {
            return@withContext FeedbackMessagesResult.Failure(
                message = it.message,
                errorCode = it.errorCode,
                isNetworkError = it.isNetworkError
            )
        }

        // after_message_id is the cursor; the caller passes the id of the last message it already
        // holds.
        val payload = feedbackAuthPayload(activationToken, email).apply {
            put("feedback_id", feedbackId)
            put("after_message_id", afterMessageId)
        }
        when (val response = postJson("feedbacks/messages", payload)) {
            is ApiResponse.Success -> {
                // Only a missing "data" object is an error; once it is present, missing scalar
                // fields fall back to the opt defaults, for example latest_message_id becomes 0
                // and latest_message_at becomes "".
                val data = response.body.optJSONObject("data")
                    ?: return@withContext FeedbackMessagesResult.Failure(
                        message = "The server response is missing feedback messages data.",
                        errorCode = "invalid_response"
                    )
                // Here the "messages" array is read straight from "data", whereas
                // getFeedbackDetail reads it from the nested "feedback" object.
                FeedbackMessagesResult.Success(
                    feedbackId = data.optLong("feedback_id"),
                    latestMessageId = data.optLong("latest_message_id"),
                    latestMessageAt = data.optString("latest_message_at").orEmpty(),
                    lastAdminReplyAt = data.optString("last_admin_reply_at").orEmpty(),
                    messages = parseFeedbackMessages(data)
                )
            }

            is ApiResponse.Error -> {
                FeedbackMessagesResult.Failure(
                    message = response.message,
                    errorCode = response.code,
                    isNetworkError = response.isNetworkError
                )
            }
        }
    }

    /**
     * Returns null when configuration is usable; every public method calls it first and turns a
     * non-null result into its own Failure type.
     */
    private fun validateConfig(): ConfigError? {
        // The getter falls back to a default when the property is unset, so this is blank only if
        // the property is explicitly set to a blank value.
        if (FEEDBACK_BASE_URL.isBlank()) {
            return ConfigError(
                message = "Activation service base URL is not configured. Set the smartwindow.activation.baseUrl system property first.",
                errorCode = "missing_base_url"
            )
        }

        val hasAppIdentity = "YOUR_APP_ID".isNotBlank() ||
                "YOUR_APP_CODE".isNotBlank() ||
                "Example Smart Window".isNotBlank()
        if (!hasAppIdentity) {
            return ConfigError(
                message = "App identity is not configured. Provide at least appId, appCode, or appNameEn.",
                errorCode = "missing_app_identity"
            )
        }

        return null
    }

    /**
     * A new JSONObject is built on each call, so the fields that callers add with apply never
     * carry over into another request.
     */
    private fun feedbackAuthPayload(
        activationToken: String,
        email: String
    ): JSONObject = JSONObject().apply {
        appendAppIdentity(this)
        // Token and email are trimmed, so stray whitespace from user input does not reach the
        // server.
        put("activation_token", activationToken.trim())
        put("email", email.trim())
    }

    /**
     * Each identity key is added only when its value is non-blank, so a blank value leaves the key
     * out of the payload instead of sending "".
     */
    private fun appendAppIdentity(target: JSONObject) {
        if ("YOUR_APP_ID".isNotBlank()) {
            target.put("app_id", "YOUR_APP_ID")
        }
        if ("YOUR_APP_CODE".isNotBlank()) {
            target.put("app_code", "YOUR_APP_CODE")
        }
        if ("Example Smart Window".isNotBlank()) {
            target.put("app_name_en", "Example Smart Window")
        }
    }

    private fun parseFeedbackSummaries(body: JSONObject): List<FeedbackSummary> {
        // A missing "data" object or "feedbacks" array gives an empty list rather than an error.
        val array = body.optJSONObject("data")?.optJSONArray("feedbacks") ?: return emptyList()
        return buildList(array.length()) {
            for (index in 0 until array.length()) {
                // Entries that are not JSON objects are skipped, so the result can be shorter than
                // the array: [{..}, 5, {..}] yields two summaries.
                array.optJSONObject(index)?.let { item ->
                    add(parseFeedbackSummary(item))
                }
            }
        }
    }

    /**
     * Every field uses an opt getter, so a missing id becomes 0 and a missing string becomes ""
     * instead of throwing.
     */
    private fun parseFeedbackSummary(item: JSONObject): FeedbackSummary {
        return FeedbackSummary(
            id = item.optLong("id"),
            contentPreview = item.optString("content_preview").orEmpty(),
            createdAt = item.optString("created_at").orEmpty(),
            lastMessageAt = item.optString("last_message_at").orEmpty(),
            lastAdminReplyAt = item.optString("last_admin_reply_at").orEmpty(),
            hasUnreadReply = item.optBoolean("has_unread_reply"),
            status = item.optString("status").orEmpty().ifBlank { "open" }
        )
    }

    /**
     * Returns null only when "data" is absent; a present but empty "data" still yields a status
     * with every field at its default.
     */
    private fun parseFeedbackStatus(body: JSONObject): FeedbackStatusInfo? {
        val data = body.optJSONObject("data") ?: return null
        return FeedbackStatusInfo(
            feedbackId = data.optLong("feedback_id"),
            hasUnreadReply = data.optBoolean("has_unread_reply"),
            hasNewMessages = data.optBoolean("has_new_messages"),
            latestMessageId = data.optLong("latest_message_id"),
            latestMessageAt = data.optString("latest_message_at").orEmpty(),
            lastAdminReplyAt = data.optString("last_admin_reply_at").orEmpty()
        )
    }

    /**
     * Shares parseFeedbackMessages with fetchFeedbackMessages but passes the feedback object
     * itself, where the "messages" array sits for the detail reply.
     */
    private fun parseFeedbackDetail(item: JSONObject): FeedbackDetail {
        return FeedbackDetail(
            id = item.optLong("id"),
            createdAt = item.optString("created_at").orEmpty(),
            lastMessageAt = item.optString("last_message_at").orEmpty(),
            lastAdminReplyAt = item.optString("last_admin_reply_at").orEmpty(),
            status = item.optString("status").orEmpty().ifBlank { "open" },
            messages = parseFeedbackMessages(item)
        )
    }

    /**
     * As with summaries, a missing "messages" array gives an empty list and non-object entries are
     * dropped.
     */
    private fun parseFeedbackMessages(item: JSONObject): List<FeedbackMessage> {
        val array = item.optJSONArray("messages") ?: return emptyList()
        return buildList(array.length()) {
            for (index in 0 until array.length()) {
                array.optJSONObject(index)?.let { message ->
                    add(parseFeedbackMessage(message))
                }
            }
        }
    }

    /**
     * image stays null when the "image" key is absent or is not a JSON object, so callers can
     * treat null as "text only".
     */
    private fun parseFeedbackMessage(message: JSONObject): FeedbackMessage {
        return FeedbackMessage(
            id = message.optLong("id"),
            senderType = message.optString("sender_type").orEmpty(),
            senderUserId = message.optLong("sender_user_id"),
            content = message.optString("content").orEmpty(),
            createdAt = message.optString("created_at").orEmpty(),
            image = message.optJSONObject("image")?.let(::parseFeedbackImage)
        )
    }

    /**
     * 解析消息中可选的单张图片对象。
     */
    private fun parseFeedbackImage(image: JSONObject): FeedbackImageAttachment {
        // Missing numeric fields fall back to 0, so width and height of 0 mean unknown size, not
        // an empty image.
        return FeedbackImageAttachment(
            attachmentId = image.optLong("attachment_id"),
            url = image.optString("url").orEmpty(),
            fileName = image.optString("file_name").orEmpty(),
            mimeType = image.optString("mime_type").orEmpty(),
            fileSize = image.optLong("file_size"),
            width = image.optInt("width"),
            height = image.optInt("height")
        )
    }

    /**
     * 以 JSON 形式向 WordPress 端点发送请求，响应统一展开为内部模型。
     */
    private fun postJson(path: String, payload: JSONObject): ApiResponse {
        // Both failure points are handled here: building the connection, and the exchange itself,
        // so every outcome becomes an ApiResponse instead of a thrown IOException.
        val url = buildUrl(path)
        // A malformed URL throws MalformedURLException, which is an IOException, so it lands in
        // the request_init_failed branch below.
        val connection = try {
            (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = REQUEST_TIMEOUT_MILLIS
                readTimeout = REQUEST_TIMEOUT_MILLIS
                doInput = true
                doOutput = true
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                setRequestProperty("Accept", "application/json")
            }
        } catch (error: IOException) {
            return ApiResponse.Error(
                code = "request_init_failed",
                message = "Activation service URL is not reachable: ${error.message.orEmpty()}",
                httpStatus = 0,
                isNetworkError = true
            )
        }

        return try {
            // Opening the output stream starts the connection; use closes the writer, which
            // flushes the JSON before the response is read.
            BufferedWriter(OutputStreamWriter(connection.outputStream, Charsets.UTF_8)).use { writer ->
                writer.write(payload.toString())
            }

            // Reading responseCode blocks until the response status line arrives and is bounded by
            // the read timeout.
            val statusCode = connection.responseCode
            // 读取响应体失败时按空响应处理
            val rawBody = runCatching {
                // HttpURLConnection throws from inputStream on error statuses, so the error body
                // is read from errorStream instead; errorStream may be null, which gives "".
                val stream = if (statusCode in 200..299) connection.inputStream else connection.errorStream
                stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            }.getOrDefault("")
            // An empty or non-JSON body, such as an HTML error page, gives null rather than
            // throwing.
            val body = runCatching { JSONObject(rawBody) }.getOrNull()

            // All three must hold for Success: 2xx status, parsable JSON and "success": true. For
            // example, 200 with {"success":false,"code":"expired"} becomes an Error with code
            // "expired" and isNetworkError false.
            if (statusCode in 200..299 && body != null && body.optBoolean("success")) {
                ApiResponse.Success(body)
            } else {
                ApiResponse.Error(
                    code = body?.optString("code").orEmpty().ifBlank { "request_failed" },
                    message = body?.optString("message").orEmpty().ifBlank {
                        // With no usable server message, the status is named: a 502 carrying an
                        // HTML page gives code request_failed and "Server returned an unexpected
                        // status: 502".
                        if (statusCode > 0) {
                            "Server returned an unexpected status: $statusCode"
                        } else {
                            "Activation request failed."
                        }
                    },
                    httpStatus = statusCode,
                    isNetworkError = false
                )
            }
        } catch (error: IOException) {
            // Timeouts and dropped connections during write or read end up here, marked as network
            // errors with httpStatus 0.
            ApiResponse.Error(
                code = "network_error",
                message = "Failed to connect to the activation service. Check the network or server URL.${error.message?.let { " $it" }.orEmpty()}",
                httpStatus = 0,
                isNetworkError = true
            )
        } finally {
            // Runs for every outcome once the connection exists, including IOException, so no
            // connection stays open.
            connection.disconnect()
        }
    }

    /**
     * 以 multipart/form-data 格式上传“文本字段 + 单张图片”。
     */
    private fun postMultipart(
        path: String,
        fields: Map<String, String>,
        imageUpload: FeedbackUploadImage
    ): ApiResponse {
        val boundary = "----ExampleFeedback" + System.currentTimeMillis()
        val url = buildUrl(path)
        val connection = try {
            (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = REQUEST_TIMEOUT_MILLIS
                readTimeout = REQUEST_TIMEOUT_MILLIS
                doInput = true
                doOutput = true
                setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                setRequestProperty("Accept", "application/json")
            }
        } catch (error: IOException) {
            return ApiResponse.Error(
                code = "request_init_failed",
                message = "Activation service URL is not reachable: ${error.message.orEmpty()}",
                httpStatus = 0,
                isNetworkError = true
            )
        }

        return try {
            val buffer = ByteArrayOutputStream()
            fields.forEach { (name, value) ->
                buffer.write("--$boundary\r\n".toByteArray(Charsets.UTF_8))
                buffer.write("Content-Disposition: form-data; name=\"$name\"\r\n\r\n".toByteArray(Charsets.UTF_8))
                buffer.write(value.toByteArray(Charsets.UTF_8))
                buffer.write("\r\n".toByteArray(Charsets.UTF_8))
            }
            buffer.write("--$boundary\r\n".toByteArray(Charsets.UTF_8))
            buffer.write(
                "Content-Disposition: form-data; name=\"image_file\"; filename=\"${imageUpload.fileName}\"\r\n"
                    .toByteArray(Charsets.UTF_8)
            )
            buffer.write("Content-Type: ${imageUpload.mimeType}\r\n\r\n".toByteArray(Charsets.UTF_8))
            FileInputStream(imageUpload.file).use { input ->
                input.copyTo(buffer)
            }
            buffer.write("\r\n--$boundary--\r\n".toByteArray(Charsets.UTF_8))
            val requestBody = buffer.toByteArray()

            connection.setFixedLengthStreamingMode(requestBody.size)
            connection.outputStream.use { output ->
                output.write(requestBody)
                output.flush()
            }

            val statusCode = connection.responseCode
            // 读取响应体失败时按空响应处理
            val rawBody = runCatching {
                val stream = if (statusCode in 200..299) connection.inputStream else connection.errorStream
                stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            }.getOrDefault("")
            val body = runCatching { JSONObject(rawBody) }.getOrNull()
            if (statusCode in 200..299 && body != null && body.optBoolean("success")) {
                ApiResponse.Success(body)
            } else {
                ApiResponse.Error(
                    code = body?.optString("code").orEmpty().ifBlank { "request_failed" },
                    message = body?.optString("message").orEmpty().ifBlank {
                        if (statusCode > 0) {
                            "Server returned an unexpected status: $statusCode"
                        } else {
                            "Activation request failed."
                        }
                    },
                    httpStatus = statusCode,
                    isNetworkError = false
                )
            }
        } catch (error: IOException) {
            ApiResponse.Error(
                code = "network_error",
                message = "Failed to connect to the activation service. Check the network or server URL.${error.message?.let { " $it" }.orEmpty()}",
                httpStatus = 0,
                isNetworkError = true
            )
        } finally {
            connection.disconnect()
        }
    }

    /**
     * 拼接 REST route 风格的相对路径。
     */
    private fun buildUrl(path: String): String {
        // Trailing slashes are removed so a base ending in "/" does not produce "//". With the
        // default base, which ends in a rest_route query value, the path extends that query value
        // rather than the URL path.
        val base = FEEDBACK_BASE_URL.trimEnd('/')
        return "$base/$path"
    }

    /**
     * 统一 HTTP 响应模型，供所有反馈请求共用。
     */
    private sealed interface ApiResponse {
        /**
         * Holds the whole top-level body; callers unwrap "data" themselves, since each endpoint
         * nests its payload differently.
         */
        data class Success(val body: JSONObject) : ApiResponse
        /**
         * httpStatus is 0 for failures where no status was read (connection setup or IOException);
         * isNetworkError is true only in those cases.
         */
        data class Error(
            val code: String,
            val message: String,
            val httpStatus: Int,
            val isNetworkError: Boolean
        ) : ApiResponse
    }

    /**
     * 配置缺失错误的内部临时对象。
     */
    private data class ConfigError(
        val message: String,
        val errorCode: String,
        val isNetworkError: Boolean = false
    )

    /**
     * Holds the shared timeout and the base URL lookup; since the URL is a getter, changing the
     * system property takes effect on the next request.
     */
    private companion object {
        /**
         * Applied separately as connect and read timeouts, so one request can take longer than 15
         * seconds in total.
         */
        const val REQUEST_TIMEOUT_MILLIS = 15_000
        const val TAG = "WordPressFeedbackSvc"

        /**
         * The smartwindow.activation.baseUrl system property, read on each call, overrides the
         * default.
         */
        val FEEDBACK_BASE_URL: String
            get() = System.getProperty(
                "smartwindow.activation.baseUrl",
                "https://feedback.example/index.php?rest_route=/example-app-activation/v1"
            )
    }

}
