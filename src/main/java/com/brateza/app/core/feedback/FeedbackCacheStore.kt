/*
 * Keeps one feedback conversation in a local cache, stored as a single JSON string under one
 * DataStore preferences key. save writes a snapshot of a FeedbackDetail, load reads it back and
 * parseDetail rebuilds it, and clear deletes it. Each snapshot is stamped with a hash built from
 * the activation token and email, so load returns the cached conversation only to the same
 * account. All three public methods run inside runCatching, so storage or JSON errors never reach
 * callers.
 */
package com.brateza.app.core.feedback

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.brateza.app.core.data.SettingsKeys
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import org.json.JSONArray
import org.json.JSONObject

@Singleton
class FeedbackCacheStore @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    /**
     * Returns null when nothing is stored, when the cache belongs to another account, or when
     * reading or parsing throws; otherwise it returns the rebuilt detail.
     */
    suspend fun load(activationToken: String, email: String): FeedbackDetail? {
        return runCatching {
            val raw = dataStore.data.first()[SettingsKeys.feedbackConversationCacheJson].orEmpty()
            if (raw.isBlank()) return null
            val root = JSONObject(raw)
            // A mismatched hash means the snapshot was saved for a different token or email, so it
            // is ignored but not deleted.
            if (root.optString("owner_hash") != ownerHash(activationToken, email)) return null
            parseDetail(root)
        }.getOrNull()
    }

    /**
     * Each call replaces any earlier snapshot, so only the most recently saved conversation is
     * kept, whichever account saved it.
     */
    suspend fun save(activationToken: String, email: String, detail: FeedbackDetail) {
        runCatching {
            val root = JSONObject().apply {
                put("owner_hash", ownerHash(activationToken, email))
                put("id", detail.id)
                put("created_at", detail.createdAt)
                put("last_message_at", detail.lastMessageAt)
                put("last_admin_reply_at", detail.lastAdminReplyAt)
                put("status", detail.status)
                put(
                    "messages",
                    JSONArray().apply {
                        // Only the newest messages are kept: with 620 messages, indices 120 to 619
                        // are written and the first 120 are dropped.
                        detail.messages.takeLast(MAX_CACHED_MESSAGES).forEach { message ->
                            put(
                                JSONObject().apply {
                                    put("id", message.id)
                                    put("sender_type", message.senderType)
                                    put("sender_user_id", message.senderUserId)
                                    put("content", message.content)
                                    put("created_at", message.createdAt)
                                    put(
                                        "image",
                                        message.image?.let { image ->
                                            JSONObject().apply {
                                                put("attachment_id", image.attachmentId)
                                                put("url", image.url)
                                                put("file_name", image.fileName)
                                                put("mime_type", image.mimeType)
                                                put("file_size", image.fileSize)
                                                put("width", image.width)
                                                put("height", image.height)
                                            }
                                        },
                                    )
                                },
                            )
                        }
                    },
                )
            }
            // The JSON is fully built before edit runs, so a serialization error leaves the stored
            // value unchanged.
            dataStore.edit { prefs ->
                prefs[SettingsKeys.feedbackConversationCacheJson] = root.toString()
            }
        }
    }

    /**
     * Removes the snapshot for every account, since only one key holds it.
     */
    suspend fun clear() {
        runCatching {
            dataStore.edit { prefs ->
                prefs.remove(SettingsKeys.feedbackConversationCacheJson)
            }
        }
    }

    /**
     * Missing fields fall back to defaults instead of failing: strings become empty, numbers
     * become 0, and a blank status becomes "open".
     */
    private fun parseDetail(root: JSONObject): FeedbackDetail {
        val messages = root.optJSONArray("messages") ?: JSONArray()
        return FeedbackDetail(
            id = root.optLong("id"),
            createdAt = root.optString("created_at").orEmpty(),
            lastMessageAt = root.optString("last_message_at").orEmpty(),
            lastAdminReplyAt = root.optString("last_admin_reply_at").orEmpty(),
            status = root.optString("status").ifBlank { "open" },
            messages = buildList(messages.length()) {
                for (index in 0 until messages.length()) {
                    // Entries that are not JSON objects are skipped, so the rebuilt list can be
                    // shorter than the stored array.
                    val item = messages.optJSONObject(index) ?: continue
                    add(
                        FeedbackMessage(
                            id = item.optLong("id"),
                            senderType = item.optString("sender_type").orEmpty(),
                            senderUserId = item.optLong("sender_user_id"),
                            content = item.optString("content").orEmpty(),
                            createdAt = item.optString("created_at").orEmpty(),
                            image = item.optJSONObject("image")?.let { image ->
                                FeedbackImageAttachment(
                                    attachmentId = image.optLong("attachment_id"),
                                    url = image.optString("url").orEmpty(),
                                    fileName = image.optString("file_name").orEmpty(),
                                    mimeType = image.optString("mime_type").orEmpty(),
                                    fileSize = image.optLong("file_size"),
                                    width = image.optInt("width"),
                                    height = image.optInt("height"),
                                )
                            },
                        ),
                    )
                }
            },
        )
    }

    private fun ownerHash(activationToken: String, email: String): String {
        val raw = "${activationToken.trim()}\n${email.trim().lowercase()}"
        return MessageDigest.getInstance("SHA-256")
            .digest(raw.toByteArray(Charsets.UTF_8))
            .joinToString("") { byte -> "%02x".format(byte) }
    }

    private companion object {
        /**
         * This is the upper limit on how many messages save keeps in a cached snapshot.
         */
        const val MAX_CACHED_MESSAGES = 500
    }
}
