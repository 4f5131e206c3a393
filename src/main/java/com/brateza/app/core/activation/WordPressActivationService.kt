/*
 * Implements the app's activation client over plain HttpURLConnection. Each suspend operation
 * validates the compiled-in configuration, builds a JSON body or query map stamped with the app
 * identity, sends it through postJson or getJson on the IO dispatcher, and maps the resulting
 * ApiResponse into the caller's own result type. postJson and getJson turn every outcome into
 * ApiResponse.Success, which needs a 2xx status and a JSON body whose success flag is true, or
 * into ApiResponse.Error, whose isNetworkError and httpStatus tell transport failures apart from
 * server rejections. The parse helpers read the server's data object and return null or an empty
 * list when required fields are absent, which callers turn into invalid_response failures.
 * Feedback calls are forwarded unchanged to the injected WordPressFeedbackService.
 */
package com.brateza.app.core.activation

import android.os.Build

import com.brateza.app.core.data.RemoteFeatureSettings
import com.brateza.app.core.data.remoteFeatureSettingsFromServerData
import com.brateza.app.core.feedback.FeedbackCreateResult
import com.brateza.app.core.feedback.FeedbackDetailResult
import com.brateza.app.core.feedback.FeedbackListResult
import com.brateza.app.core.feedback.FeedbackMessagesResult
import com.brateza.app.core.feedback.FeedbackStatusResult
import com.brateza.app.core.feedback.FeedbackUploadImage
import com.brateza.app.core.update.AppVersionInfo

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Holds no mutable state of its own. Configuration comes from companion constants and a system
 * property read per call, so concurrent calls share nothing but the injected feedback service.
 */
@Singleton
class WordPressActivationService @Inject constructor(
    private val feedbackService: WordPressFeedbackService
) : ActivationService {

    /**
     * Runs the blocking HTTP exchange on Dispatchers.IO. A configuration failure from
     * validateConfig is already an ActivationResult.Failure, so it is returned as the result
     * before any network work starts.
     */
    override suspend fun activate(request: ActivationRequest): ActivationResult = withContext(Dispatchers.IO) {
        validateConfig()?.let { return@withContext it }

        val payload = JSONObject().apply {
            appendAppIdentity(this)
            put("email", request.email.trim())
            // The code is trimmed and uppercased, so " abcd-1234 " is sent as "ABCD-1234". The
            // email is only trimmed, and deviceModelCode is sent exactly as given.
            put("activation_code", request.activationCode.trim().uppercase())
            put("device_model_code", request.deviceModelCode)
            // The Google token is optional here: a blank token leaves the key out entirely instead
            // of sending an empty string.
            if (request.googleIdToken.isNotBlank()) {
                put("google_id_token", request.googleIdToken.trim())
            }
            put(
                "device_info",
                JSONObject().apply {
                    // Build string fields go through orEmpty, so a null value is sent as an empty
                    // string rather than JSON null. sdk_int goes out as a number.
                    put("brand", Build.BRAND.orEmpty())
                    put("manufacturer", Build.MANUFACTURER.orEmpty())
                    put("device", Build.DEVICE.orEmpty())
                    put("sdk_int", Build.VERSION.SDK_INT)
                    put("release", Build.VERSION.RELEASE.orEmpty())
                }
            )
        }

        // Both branches yield an ActivationResult. A 2xx reply with success true but no non-blank
        // data.activation_token still becomes a failure with errorCode invalid_response.
        when (val apiResponse = postJson(path = "activate", payload = payload)) {
            is ApiResponse.Success -> {
                val session = parseSession(apiResponse.body)
                if (session != null) {
                    ActivationResult.Success(session)
                } else {
                    ActivationResult.Failure(
                        message = "The server response is missing activation result data. Check the API payload structure.",
                        errorCode = "invalid_response"
                    )
                }
            }

            is ApiResponse.Error -> ActivationResult.Failure(
                message = apiResponse.message,
                errorCode = apiResponse.code,
                isNetworkError = apiResponse.isNetworkError
            )
        }
    }

    override suspend fun listGoogleBoundActivationCodes(
        googleIdToken: String
    ): ActivationCodeListResult = withContext(Dispatchers.IO) {
        // Google operations use validateGoogleConfig, which adds the web client ID check to the
        // general checks. Its fields are copied into the list-specific failure type because its
        // return type is ActivationResult.Failure.
        validateGoogleConfig()?.let {
            return@withContext ActivationCodeListResult.Failure(
                message = it.message,
                errorCode = it.errorCode,
                isNetworkError = it.isNetworkError
            )
        }

        val payload = JSONObject().apply {
            appendAppIdentity(this)
            put("google_id_token", googleIdToken.trim())
        }

        when (val apiResponse = postJson(path = "google/codes", payload = payload)) {
            is ApiResponse.Success -> {
                // A successful reply that lacks data or data.codes yields Success with an empty
                // list, so callers cannot tell it apart from an account with no bound codes.
                val items = parseBoundCodes(apiResponse.body)
                ActivationCodeListResult.Success(codes = items)
            }

            is ApiResponse.Error -> ActivationCodeListResult.Failure(
                message = apiResponse.message,
                errorCode = apiResponse.code,
                isNetworkError = apiResponse.isNetworkError
            )
        }
    }

    /**
     * Sends the chosen bindingId as a JSON number alongside the Google token. The reply is parsed
     * by the same parseSession used for activation, so a missing activation_token becomes
     * invalid_response.
     */
    override suspend fun restoreGoogleBinding(
        googleIdToken: String,
        bindingId: Long
    ): ActivationResult = withContext(Dispatchers.IO) {
        validateGoogleConfig()?.let { return@withContext it }

        val payload = JSONObject().apply {
            appendAppIdentity(this)
            put("google_id_token", googleIdToken.trim())
            put("binding_id", bindingId)
        }

        when (val apiResponse = postJson(path = "google/restore", payload = payload)) {
            is ApiResponse.Success -> {
                val session = parseSession(apiResponse.body)
                if (session != null) {
                    ActivationResult.Success(session)
                } else {
                    ActivationResult.Failure(
                        message = "The server response is missing Google restore result data.",
                        errorCode = "invalid_response"
                    )
                }
            }

            is ApiResponse.Error -> ActivationResult.Failure(
                message = apiResponse.message,
                errorCode = apiResponse.code,
                isNetworkError = apiResponse.isNetworkError
            )
        }
    }

    override suspend fun verifyExistingActivation(
        activationToken: String,
        email: String
    ): ActivationVerifyResult = withContext(Dispatchers.IO) {
        // validateVerifyConfig currently performs exactly the checks of validateConfig, so
        // token-based calls need the base URL and at least one identity value.
        validateVerifyConfig()?.let {
            return@withContext ActivationVerifyResult.Failure(
                message = it.message,
                errorCode = it.errorCode,
                isNetworkError = it.isNetworkError
            )
        }

        val payload = JSONObject().apply {
            appendAppIdentity(this)
            put("activation_token", activationToken.trim())
            put("email", email.trim())
        }

        // Example: a 403 with a JSON error body gives shouldClearLocalActivation true. A 500, a
        // 200 whose success flag is false, or a network failure with httpStatus 0 leaves it false,
        // so the stored activation survives.
        when (val apiResponse = postJson(path = "verify", payload = payload)) {
            is ApiResponse.Success -> {
                val session = parseSession(apiResponse.body)
                if (session != null) {
                    ActivationVerifyResult.Success(session = session)
                } else {
                    ActivationVerifyResult.Failure(
                        message = "The server response is missing verification result data. Check the API payload structure.",
                        errorCode = "invalid_response"
                    )
                }
            }

            is ApiResponse.Error -> ActivationVerifyResult.Failure(
                message = apiResponse.message,
                errorCode = apiResponse.code,
                isNetworkError = apiResponse.isNetworkError,
                // Only a definite server rejection invalidates the local activation
                shouldClearLocalActivation = !apiResponse.isNetworkError &&
                    apiResponse.httpStatus in setOf(400, 403, 404)
            )
        }
    }

    /**
     * Sends the same token-and-email payload as verification and applies the same
     * clear-on-400/403/404 rule. A token rejected while loading configuration therefore also tells
     * the caller to drop the local activation.
     */
    override suspend fun fetchRemoteFeatureConfig(
        activationToken: String,
        email: String
    ): RemoteFeatureConfigResult = withContext(Dispatchers.IO) {
        validateVerifyConfig()?.let {
            return@withContext RemoteFeatureConfigResult.Failure(
                message = it.message,
                errorCode = it.errorCode,
                isNetworkError = it.isNetworkError
            )
        }

        val payload = JSONObject().apply {
            appendAppIdentity(this)
            put("activation_token", activationToken.trim())
            put("email", email.trim())
        }

        when (val apiResponse = postJson(path = "config", payload = payload)) {
            is ApiResponse.Success -> {
                // Only the presence of the data object is checked here; how its fields are
                // interpreted is up to remoteFeatureSettingsFromServerData.
                val settings = parseRemoteFeatureSettings(apiResponse.body)
                if (settings != null) {
                    RemoteFeatureConfigResult.Success(settings = settings)
                } else {
                    RemoteFeatureConfigResult.Failure(
                        message = "The server response is missing feature configuration data. Check the API payload structure.",
                        errorCode = "invalid_response"
                    )
                }
            }

            is ApiResponse.Error -> RemoteFeatureConfigResult.Failure(
                message = apiResponse.message,
                errorCode = apiResponse.code,
                isNetworkError = apiResponse.isNetworkError,
                shouldClearLocalActivation = !apiResponse.isNetworkError &&
                    apiResponse.httpStatus in setOf(400, 403, 404)
            )
        }
    }

    /**
     * Token-authenticated counterpart of listGoogleBoundActivationCodes with the same response
     * parsing. Unlike verify and config, a rejection here never asks the caller to clear the local
     * activation.
     */
    override suspend fun listBoundActivationCodes(
        activationToken: String,
        email: String
    ): ActivationCodeListResult = withContext(Dispatchers.IO) {
        validateVerifyConfig()?.let {
            return@withContext ActivationCodeListResult.Failure(
                message = it.message,
                errorCode = it.errorCode,
                isNetworkError = it.isNetworkError
            )
        }

        val payload = JSONObject().apply {
            appendAppIdentity(this)
            put("activation_token", activationToken.trim())
            put("email", email.trim())
        }

        when (val apiResponse = postJson(path = "codes", payload = payload)) {
            is ApiResponse.Success -> {
                val items = parseBoundCodes(apiResponse.body)
                ActivationCodeListResult.Success(codes = items)
            }

            is ApiResponse.Error -> ActivationCodeListResult.Failure(
                message = apiResponse.message,
                errorCode = apiResponse.code,
                isNetworkError = apiResponse.isNetworkError
            )
        }
    }

    /**
     * The only GET call: identity and the current version travel as URL query parameters built by
     * buildUrl instead of a JSON body.
     */
    override suspend fun fetchLatestAppVersion(currentVersion: String): AppVersionCheckResult =
        withContext(Dispatchers.IO) {
            validateConfig()?.let {
                return@withContext AppVersionCheckResult.Failure(
                    message = it.message,
                    errorCode = it.errorCode,
                    isNetworkError = it.isNetworkError
                )
            }

            // linkedMapOf keeps insertion order, so the identity keys come before current_version
            // in the query string.
            val queryParams = linkedMapOf<String, String>().apply {
                appendAppIdentity(this)
                put("current_version", currentVersion.trim())
            }

            when (val apiResponse = getJson(path = "latest-version", queryParams = queryParams)) {
                is ApiResponse.Success -> {
                    // parseLatestVersionResult returns null when data.latest_version.version is
                    // missing or blank, and the elvis operator turns that into invalid_response.
                    parseLatestVersionResult(
                        body = apiResponse.body,
                        fallbackCurrentVersion = currentVersion
                    ) ?: AppVersionCheckResult.Failure(
                        message = "The server response is missing latest version data. Check the API payload structure.",
                        errorCode = "invalid_response"
                    )
                }

                is ApiResponse.Error -> AppVersionCheckResult.Failure(
                    message = apiResponse.message,
                    errorCode = apiResponse.code,
                    isNetworkError = apiResponse.isNetworkError
                )
            }
        }

    /**
     * The feedback methods only delegate. This class adds no dispatcher switch and no
     * configuration check of its own for them.
     */
    override suspend fun listFeedbacks(activationToken: String, email: String): FeedbackListResult {
        return feedbackService.listFeedbacks(activationToken = activationToken, email = email)
    }

    override suspend fun fetchFeedbackStatus(
        activationToken: String,
        email: String,
        latestMessageId: Long
    ): FeedbackStatusResult {
        return feedbackService.fetchFeedbackStatus(
            activationToken = activationToken,
            email = email,
            latestMessageId = latestMessageId
        )
    }

    override suspend fun createFeedback(
        activationToken: String,
        email: String,
        content: String,
        deviceModelCode: String,
        deviceName: String,
        imageUpload: FeedbackUploadImage?
    ): FeedbackCreateResult {
        return feedbackService.createFeedback(
            activationToken = activationToken,
            email = email,
            content = content,
            deviceModelCode = deviceModelCode,
            deviceName = deviceName,
            imageUpload = imageUpload
        )
    }

    override suspend fun getFeedbackDetail(
        activationToken: String,
        email: String,
        feedbackId: Long
    ): FeedbackDetailResult {
        return feedbackService.getFeedbackDetail(
            activationToken = activationToken,
            email = email,
            feedbackId = feedbackId
        )
    }

    override suspend fun fetchFeedbackMessages(
        activationToken: String,
        email: String,
        feedbackId: Long,
        afterMessageId: Long
    ): FeedbackMessagesResult {
        return feedbackService.fetchFeedbackMessages(
            activationToken = activationToken,
            email = email,
            feedbackId = feedbackId,
            afterMessageId = afterMessageId
        )
    }

    /**
     * Returns the first configuration problem, or null when the configuration passes. The base URL
     * must be non-blank, and at least one of the three identity constants must be non-blank:
     * appendAppIdentity omits blank ones, so otherwise the server would receive no identity at
     * all.
     */
    private fun validateConfig(): ActivationResult.Failure? {
        if (ACTIVATION_BASE_URL.isBlank()) {
            return ActivationResult.Failure(
                message = "Activation service base URL is not configured. Set the smartwindow.activation.baseUrl system property first.",
                errorCode = "missing_base_url"
            )
        }

        if (
            ACTIVATION_APP_ID.isBlank() &&
            ACTIVATION_APP_CODE.isBlank() &&
            ACTIVATION_APP_NAME.isBlank()
        ) {
            return ActivationResult.Failure(
                message = "App identity is not configured. Provide at least appId, appCode, or appNameEn.",
                errorCode = "missing_app_identity"
            )
        }

        return null
    }

    /**
     * A separate entry point for the token-based calls that currently returns whatever
     * validateConfig returns.
     */
    private fun validateVerifyConfig(): ActivationResult.Failure? {
        return validateConfig()
    }

    /**
     * Runs the general checks first, so a missing base URL is reported before a missing Google web
     * client ID.
     */
    private fun validateGoogleConfig(): ActivationResult.Failure? {
        validateConfig()?.let { return it }
        if (ACTIVATION_GOOGLE_WEB_CLIENT_ID.isBlank()) {
            return ActivationResult.Failure(
                message = "Google 登录未配置 Web Client ID。请先在 local.properties 中设置 smartwindow.activation.googleWebClientId。",
                errorCode = "missing_google_web_client_id"
            )
        }
        return null
    }

    /**
     * Writes only non-blank identity values, so a blank constant omits its key instead of sending
     * an empty one. The map overload below applies the same rule to query parameters and must be
     * kept in step with this one.
     */
    private fun appendAppIdentity(target: JSONObject) {
        if (ACTIVATION_APP_ID.isNotBlank()) {
            target.put("app_id", ACTIVATION_APP_ID)
        }
        if (ACTIVATION_APP_CODE.isNotBlank()) {
            target.put("app_code", ACTIVATION_APP_CODE)
        }
        if (ACTIVATION_APP_NAME.isNotBlank()) {
            target.put("app_name_en", ACTIVATION_APP_NAME)
        }
    }

    private fun appendAppIdentity(target: MutableMap<String, String>) {
        if (ACTIVATION_APP_ID.isNotBlank()) {
            target["app_id"] = ACTIVATION_APP_ID
        }
        if (ACTIVATION_APP_CODE.isNotBlank()) {
            target["app_code"] = ACTIVATION_APP_CODE
        }
        if (ACTIVATION_APP_NAME.isNotBlank()) {
            target["app_name_en"] = ACTIVATION_APP_NAME
        }
    }

    /**
     * Returns null unless data.activation_token is non-blank; that is the only field treated as
     * required, and every other field defaults to an empty string.
     */
    private fun parseSession(body: JSONObject): ActivationSession? {
        val data = body.optJSONObject("data") ?: return null
        val token = data.optString("activation_token").orEmpty()
        if (token.isBlank()) return null

        // A missing or blank status defaults to "verified". The status string is stored as sent
        // but compared in lowercase below, so "Restored" is kept as "Restored" and yields
        // activationMode GOOGLE_RESTORED. Unknown values such as "pending" map to SERVER.
        val status = data.optString("status").orEmpty().ifBlank { "verified" }
        val source = when (status.lowercase()) {
            "verified" -> "SERVER_VERIFIED"
            "activated" -> "SERVER_ACTIVATED"
            "restored" -> "GOOGLE_RESTORED"
            else -> "SERVER"
        }

        // optLong yields 0 for a missing or non-numeric vip_level_id, and takeIf folds negative
        // values to 0 as well, so vipLevelId is never below zero; for example, -3 becomes 0.
        return ActivationSession(
            activationToken = token,
            activationCode = data.optString("activation_code").orEmpty(),
            status = status,
            activationMode = source,
            message = data.optString("message").orEmpty(),
            email = data.optString("email").orEmpty(),
            appId = data.optString("app_id").orEmpty(),
            appCode = data.optString("app_code").orEmpty(),
            vipLevelId = data.optLong("vip_level_id").takeIf { it > 0L } ?: 0L,
            vipLevelName = data.optString("vip_level_name").orEmpty(),
            vipLevelCode = data.optString("vip_level_code").orEmpty()
        )
    }

    /**
     * Returns null only when data is absent. An empty data object is still passed to
     * remoteFeatureSettingsFromServerData.
     */
    private fun parseRemoteFeatureSettings(body: JSONObject): RemoteFeatureSettings? {
        val data = body.optJSONObject("data") ?: return null
        return remoteFeatureSettingsFromServerData(
            data = data
        )
    }

    /**
     * When the server omits current_version or sends it blank, the caller's version string is used
     * unchanged and untrimmed. has_update defaults to false, and version_sort and file_size
     * default to 0, through optBoolean and optLong.
     */
    private fun parseLatestVersionResult(
        body: JSONObject,
        fallbackCurrentVersion: String
    ): AppVersionCheckResult.Success? {
        val data = body.optJSONObject("data") ?: return null
        val latest = data.optJSONObject("latest_version") ?: return null
        val latestVersion = latest.optString("version").orEmpty()
        if (latestVersion.isBlank()) return null

        return AppVersionCheckResult.Success(
            currentVersion = data.optString("current_version").orEmpty().ifBlank {
                fallbackCurrentVersion
            },
            hasUpdate = data.optBoolean("has_update"),
            latestVersion = AppVersionInfo(
                version = latestVersion,
                versionSort = latest.optLong("version_sort"),
                releaseNotes = latest.optString("release_notes").orEmpty(),
                downloadUrl = latest.optString("download_url").orEmpty(),
                downloadPageUrl = latest.optString("download_page_url").orEmpty(),
                fileName = latest.optString("file_name").orEmpty(),
                fileSize = latest.optLong("file_size"),
                publishedAt = latest.optString("published_at").orEmpty()
            )
        )
    }

    /**
     * Builds one ActivationBoundCode per object in data.codes, keeping the server's order.
     */
    private fun parseBoundCodes(body: JSONObject): List<ActivationBoundCode> {
        val data = body.optJSONObject("data") ?: return emptyList()
        val items = data.optJSONArray("codes") ?: return emptyList()
        val result = mutableListOf<ActivationBoundCode>()

        for (i in 0 until items.length()) {
            // Entries that are not JSON objects, such as null or plain strings, are skipped
            // instead of failing the whole list.
            val item = items.optJSONObject(i) ?: continue
            result.add(
                ActivationBoundCode(
                    bindingId = item.optLong("binding_id"),
                    codeId = item.optLong("code_id"),
                    activationToken = item.optString("activation_token").orEmpty(),
                    activationCode = item.optString("activation_code").orEmpty(),
                    activationCodeMasked = item.optString("activation_code_masked").orEmpty().ifBlank {
                        // The masked display code falls back to the full activation code when the
                        // server sends no mask.
                        item.optString("activation_code").orEmpty()
                    },
                    status = item.optString("status").orEmpty(),
                    deviceModelCode = item.optString("device_model_code").orEmpty().ifBlank {
                        // device_model_code falls back to the device_model key when it is missing
                        // or blank.
                        item.optString("device_model").orEmpty()
                    },
                    activatedAt = item.optString("activated_at").orEmpty(),
                    lastVerifiedAt = item.optString("last_verified_at").orEmpty(),
                    isCurrent = item.optBoolean("is_current"),
                    vipLevelId = item.optLong("vip_level_id").takeIf { it > 0L } ?: 0L,
                    vipLevelName = item.optString("vip_level_name").orEmpty(),
                    vipLevelCode = item.optString("vip_level_code").orEmpty()
                )
            )
        }

        return result
    }

    /**
     * Performs one blocking POST and does not pass IOException on to callers: each such outcome
     * becomes an ApiResponse, and httpStatus 0 marks that no HTTP status was obtained.
     */
    private fun postJson(path: String, payload: JSONObject): ApiResponse {
        val url = buildUrl(path = path)
        // URL parsing errors are caught here because MalformedURLException is an IOException.
        // openConnection does not contact the server yet, so real connection failures surface
        // later, in the outer try.
        val connection = try {
            (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                // Each 15-second timeout applies separately to connecting and to each read, so a
                // slow call can take longer than 15 seconds in total.
                connectTimeout = REQUEST_TIMEOUT_MILLIS
                readTimeout = REQUEST_TIMEOUT_MILLIS
                doInput = true
                doOutput = true
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                setRequestProperty("Accept", "application/json")
            }
        } catch (e: IOException) {
            return ApiResponse.Error(
                code = "request_init_failed",
                message = "Activation service URL is not reachable: ${e.message.orEmpty()}",
                httpStatus = 0,
                isNetworkError = true
            )
        }

        return try {
            // Writing the body opens the connection. use closes the writer, so the request is
            // complete before responseCode is read.
            connection.outputStream.bufferedWriter(Charsets.UTF_8).use { writer ->
                writer.write(payload.toString())
            }

            val responseCode = connection.responseCode
            val responseText = try {
                // HttpURLConnection throws from inputStream on error statuses, so error bodies
                // must be read from errorStream, which may be null. In either case an unreadable
                // body becomes an empty string instead of an exception.
                val stream = if (responseCode in 200..299) {
                    connection.inputStream
                } else {
                    connection.errorStream
                }
                stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            } catch (e: Throwable) {
                ""
            }

            // Empty or non-JSON text gives a null body, which fails the success test below.
            val body = runCatching { JSONObject(responseText) }.getOrNull()
            // Success needs both a 2xx status and success true in the body. For example, a 200
            // with success false becomes an Error with httpStatus 200 and the server's code, and a
            // 502 with an HTML page becomes request_failed with "Server returned an unexpected
            // status: 502".
            if (responseCode in 200..299 && body?.optBoolean("success") == true) {
                ApiResponse.Success(body = body)
            } else {
                ApiResponse.Error(
                    code = body?.optString("code").orEmpty().ifBlank { "request_failed" },
                    message = body?.optString("message").orEmpty().ifBlank {
                        // getResponseCode returns -1 when the reply carries no valid HTTP status
                        // line, and that case selects the generic message.
                        if (responseCode > 0) {
                            "Server returned an unexpected status: $responseCode"
                        } else {
                            "Activation request failed."
                        }
                    },
                    httpStatus = responseCode,
                    isNetworkError = false
                )
            }
        } catch (e: IOException) {
            // Connection refusals, timeouts, and write or status-line failures land here and are
            // flagged as network errors. That flag keeps verify and config from clearing the local
            // activation.
            ApiResponse.Error(
                code = "network_error",
                message = "Failed to connect to the activation service. Check the network or server URL.${e.message?.let { " $it" }.orEmpty()}",
                httpStatus = 0,
                isNetworkError = true
            )
        } finally {
            // disconnect runs on every path once the connection object exists, including the error
            // results built inside the try.
            connection.disconnect()
        }
    }

    /**
     * Handles the response exactly as postJson does but sends no body, so the connection is first
     * made when responseCode is read. Any change to the status or body rules must be made in both
     * functions.
     */
    private fun getJson(path: String, queryParams: Map<String, String>): ApiResponse {
        val url = buildUrl(path = path, queryParams = queryParams)
        val connection = try {
            (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = REQUEST_TIMEOUT_MILLIS
                readTimeout = REQUEST_TIMEOUT_MILLIS
                doInput = true
                setRequestProperty("Accept", "application/json")
            }
        } catch (e: IOException) {
            return ApiResponse.Error(
                code = "request_init_failed",
                message = "Activation service URL is not reachable: ${e.message.orEmpty()}",
                httpStatus = 0,
                isNetworkError = true
            )
        }

        return try {
            val responseCode = connection.responseCode
            val responseText = try {
                val stream = if (responseCode in 200..299) {
                    connection.inputStream
                } else {
                    connection.errorStream
                }
                stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            } catch (e: Throwable) {
                ""
            }

            val body = runCatching { JSONObject(responseText) }.getOrNull()
            if (responseCode in 200..299 && body?.optBoolean("success") == true) {
                ApiResponse.Success(body = body)
            } else {
                ApiResponse.Error(
                    code = body?.optString("code").orEmpty().ifBlank { "request_failed" },
                    message = body?.optString("message").orEmpty().ifBlank {
                        if (responseCode > 0) {
                            "Server returned an unexpected status: $responseCode"
                        } else {
                            "Activation request failed."
                        }
                    },
                    httpStatus = responseCode,
                    isNetworkError = false
                )
            }
        } catch (e: IOException) {
            ApiResponse.Error(
                code = "network_error",
                message = "Failed to connect to the activation service. Check the network or server URL.${e.message?.let { " $it" }.orEmpty()}",
                httpStatus = 0,
                isNetworkError = true
            )
        } finally {
            connection.disconnect()
        }
    }

    private fun buildUrl(path: String, queryParams: Map<String, String> = emptyMap()): String {
        val base = ACTIVATION_BASE_URL
            .trimEnd('/')
            .plus("/")
            .plus(path)
        if (queryParams.isEmpty()) {
            return base
        }
        // Keys and values are form-encoded, so a space becomes "+" and "&" becomes "%26", which
        // keeps a value from splitting into extra parameters. With a base that already holds "?",
        // the query is joined with "&", giving "...?rest_route=/x/latest-version&app_code=...".
        val query = queryParams.entries.joinToString(separator = "&") { (key, value) ->
            "${encodeQueryValue(key)}=${encodeQueryValue(value)}"
        }
        // The base URL may already carry a query (rest_route)
        return if (base.contains("?")) {
            "$base&$query"
        } else {
            "$base?$query"
        }
    }

    /**
     * Uses the charset-name overload of URLEncoder.encode with UTF-8, so non-ASCII characters
     * become percent-encoded UTF-8 bytes.
     */
    private fun encodeQueryValue(value: String): String {
        return URLEncoder.encode(value, Charsets.UTF_8.name())
    }

    /**
     * The internal outcome of one HTTP exchange. Each public method maps it to its own result
     * type: code and message are passed through for display, while httpStatus and isNetworkError
     * decide whether a failure counts as a definite rejection.
     */
    private sealed interface ApiResponse {
        data class Success(val body: JSONObject) : ApiResponse
        data class Error(
            val code: String,
            val message: String,
            val httpStatus: Int,
            val isNetworkError: Boolean
        ) : ApiResponse
    }

    private companion object {
        /**
         * Timeout in milliseconds, used for both connectTimeout and readTimeout in postJson and
         * getJson.
         */
        const val REQUEST_TIMEOUT_MILLIS = 15_000
        /**
         * The smartwindow.activation.baseUrl system property, read on each call, overrides the
         * default.
         */
        val ACTIVATION_BASE_URL: String
            get() = System.getProperty(
                "smartwindow.activation.baseUrl",
                "https://activation.example/index.php?rest_route=/app-activation/v1"
            )
        /**
         * These identity constants feed both appendAppIdentity overloads and the identity check in
         * validateConfig. The Google web client ID is checked only by validateGoogleConfig and is
         * not sent in any request built here.
         */
        const val ACTIVATION_APP_ID = "YOUR_APP_ID"
        const val ACTIVATION_APP_CODE = "android_smart_windows"
        const val ACTIVATION_APP_NAME = "Example Smart Window"
        const val ACTIVATION_GOOGLE_WEB_CLIENT_ID = "YOUR_GOOGLE_WEB_CLIENT_ID"
    }
}
