/*
 * Watches status-bar notifications and sends each one to a shared store. Call notifications pass a
 * caller name to the call store. Media notifications pass title, artist, an artwork cache key,
 * playback state and actions to the media store. Any other notification with a title or text goes
 * to the notification store. On connect, the stores clear state through their own disabled checks,
 * and the newest active media notification is replayed. A regular notification may then be
 * cancelled from the shade, based on the current settings and whether the cover is closed. Display
 * names come from a fallback chain that ends in a name built from the package.
 */
package com.brateza.app.core.notification

import android.app.Notification
import android.graphics.Bitmap
import android.media.MediaMetadata
import android.media.session.MediaController
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import com.brateza.app.core.cover.CoverStateTracker
import com.brateza.app.core.data.SettingsRepository
import com.brateza.app.core.data.effectiveNotificationEnabled
import com.brateza.app.core.media.MediaArtworkCache
import com.brateza.app.core.media.MediaStateStore
import com.brateza.app.core.telephony.CallStateStore
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

/**
 * Hilt injects the lateinit fields when the service is created, so the callbacks below may read
 * them without checks.
 */
@AndroidEntryPoint(NotificationListenerService::class)
class SmartWindowNotificationListenerService : Hilt_SmartWindowNotificationListenerService() {
    @Inject
    lateinit var notificationStateStore: NotificationStateStore

    @Inject
    lateinit var callStateStore: CallStateStore

    @Inject
    lateinit var coverStateTracker: CoverStateTracker

    @Inject
    lateinit var settingsRepository: SettingsRepository

    @Inject
    lateinit var mediaStateStore: MediaStateStore

    /**
     * The media store is resynced here because notifications posted while the listener was
     * disconnected are not delivered to onNotificationPosted.
     */
    override fun onListenerConnected() {
        super.onListenerConnected()
        Log.i(TAG, "onListenerConnected")
        notificationStateStore.clearIfDisabled()
        mediaStateStore.clearIfDisabled()
        syncActiveMediaNotifications()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        super.onNotificationPosted(sbn)
        val extras = sbn.notification.extras
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString().orEmpty()
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString().orEmpty()
        val subText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT)?.toString().orEmpty()
        val isCallNotification = isCallNotification(sbn, title, text, subText)

        // Any call match tries to enrich the caller display. Only an active call, meaning the call
        // category or a call package, returns early. A keyword-only match falls through and is
        // stored like an ordinary notification.
        if (isCallNotification) {
            val callerCandidate = callerCandidate(
                primaryTitle = title,
                primaryText = text,
                primarySubText = subText
            )
            Log.i(
                TAG,
                "onNotificationPosted: call notification package=${sbn.packageName} title=$title text=$text subText=$subText candidate=$callerCandidate"
            )
            if (callerCandidate.isNotBlank()) {
                callStateStore.enrichIncomingDisplay(callerCandidate)
            }
            if (isActiveCallNotification(sbn)) {
                Log.i(
                    TAG,
                    "onNotificationPosted: ignored active call notification as regular notification package=${sbn.packageName} category=${sbn.notification.category}"
                )
                return
            }
        }

        if (sbn.packageName in IGNORED_PACKAGES && !isCallNotification) {
            Log.i(TAG, "onNotificationPosted: ignored package=${sbn.packageName}")
            return
        }
        val app = resolveDisplayAppName(sbn.packageName, extras)
        Log.i(
            TAG,
            "onNotificationPosted: package=${sbn.packageName} app=$app category=${sbn.notification.category} title=$title text=$text subText=$subText"
        )

        // Media detection comes before the blank check, so a media notification with an empty
        // title still updates the media store. It never reaches the regular store or suppression.
        if (MediaStateStore.isMediaNotification(sbn.notification, extras)) {
            Log.i(TAG, "onNotificationPosted: media notification detected package=${sbn.packageName}")
            persistMediaNotification(sbn)
            return
        }
        if (title.isBlank() && text.isBlank()) return

        notificationStateStore.persistLatest(
            app,
            title,
            text,
            sbn.postTime
        )
        // The content is persisted before the original is cancelled, so it stays available in the
        // store after it leaves the shade.
        if (shouldSuppressOriginalNotification(sbn, isCallNotification)) {
            Log.i(
                TAG,
                "onNotificationPosted: cancel original notification key=${sbn.key} package=${sbn.packageName}"
            )
            cancelNotification(sbn.key)
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        super.onNotificationRemoved(sbn)
        Log.i(
            TAG,
            "onNotificationRemoved: package=${sbn.packageName} category=${sbn.notification.category}"
        )
        // Only the media state of this notification's package is cleared. Removing a non-media
        // notification leaves every store untouched.
        if (MediaStateStore.isMediaNotification(sbn.notification, sbn.notification.extras)) {
            mediaStateStore.clear(sbn.packageName)
        }
    }

    private fun syncActiveMediaNotifications() {
        // When several media notifications are active, the one with the largest postTime wins. A
        // null array ends the chain with null and leads to the full clear below.
        val mediaNotification = activeNotifications
            ?.asSequence()
            ?.filter { notification ->
                MediaStateStore.isMediaNotification(notification.notification, notification.notification.extras)
            }
            ?.sortedByDescending { it.postTime }
            ?.firstOrNull()

        if (mediaNotification != null) {
            Log.i(TAG, "syncActiveMediaNotifications: found package=${mediaNotification.packageName}")
            persistMediaNotification(mediaNotification)
        } else {
            Log.i(TAG, "syncActiveMediaNotifications: no active media notification, clear stale media state")
            mediaStateStore.clear()
        }
    }

    private fun persistMediaNotification(sbn: StatusBarNotification) {
        val extras = sbn.notification.extras
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString().orEmpty()
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString().orEmpty()
        val subText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT)?.toString().orEmpty()
        val app = resolveDisplayAppName(sbn.packageName, extras)
        val token = MediaStateStore.mediaToken(extras)
        val artworkRef = cacheMediaArtwork(sbn)
        Log.i(
            TAG,
            "persistMediaNotification: package=${sbn.packageName} title=$title artist=${subText.ifBlank { text }} hasToken=${token != null} actions=${sbn.notification.actions?.size ?: 0} hasArtwork=${artworkRef.isNotBlank()}"
        )
        // The artist is subText, or text when subText is blank. For example, subText "" and text
        // "Band" store "Band". Playback state is read from the session token, using this service
        // as the context.
        mediaStateStore.persistLatest(
            sbn.packageName,
            app,
            title,
            subText.ifBlank { text },
            artworkRef,
            MediaStateStore.isPlaying(token, this),
            token,
            sbn.notification.actions,
            sbn.postTime
        )
    }

    /**
     * Candidates are tried in this order: the substitute name, the fixed map, the application
     * label, the launcher activity label, keyword rules, and finally the last package segment.
     * Each label candidate is rejected when it looks like a package name. For example,
     * "com.example.my_app" with no usable labels becomes "My app".
     */
    private fun resolveDisplayAppName(packageName: String, extras: Bundle?): String {
        // "android.substName" is the substitute app name a notification may carry
        val substName = extras?.getCharSequence("android.substName")
            ?.toString()
            ?.trim()
            .orEmpty()
        if (substName.isNotBlank() && !looksLikePackageName(substName)) return substName

        DISPLAY_NAME_MAP[packageName]?.let { return it }

        // getApplicationInfo throws for packages it cannot see. runCatching turns that into "", so
        // the chain moves on.
        val appInfoLabel = runCatching {
            packageManager.getApplicationLabel(
                packageManager.getApplicationInfo(packageName, 0)
            ).toString().trim()
        }.getOrDefault("")
        if (appInfoLabel.isNotBlank() && !looksLikePackageName(appInfoLabel)) return appInfoLabel

        val launchLabel = runCatching {
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            launchIntent?.resolveActivityInfo(packageManager, 0)?.loadLabel(packageManager)?.toString()
                ?.trim()
                .orEmpty()
        }.getOrDefault("")
        if (launchLabel.isNotBlank() && !looksLikePackageName(launchLabel)) return launchLabel

        // Order matters here. A package containing both "message" and "phone" gets the messages
        // label, because that rule is checked first.
        return when {
            packageName.contains("mms", ignoreCase = true) ||
                packageName.contains("message", ignoreCase = true) -> APP_LABEL_MESSAGES
            packageName.contains("dialer", ignoreCase = true) ||
                packageName.contains("incall", ignoreCase = true) ||
                packageName.contains("phone", ignoreCase = true) -> APP_LABEL_PHONE
            packageName.contains("systemui", ignoreCase = true) ||
                packageName == "android" -> APP_LABEL_SYSTEM_NOTIFICATION
            packageName.contains("cloudmusic", ignoreCase = true) ||
                packageName.contains("netease", ignoreCase = true) -> "NetEase Cloud Music"
            packageName.contains("qqmusic", ignoreCase = true) -> APP_LABEL_QQ_MUSIC
            packageName.contains("kugou", ignoreCase = true) -> APP_LABEL_KUGOU_MUSIC
            packageName.contains("kuwo", ignoreCase = true) -> APP_LABEL_KUWO_MUSIC
            else -> packageName.substringAfterLast('.').replace('_', ' ').replaceFirstChar { ch ->
                if (ch.isLowerCase()) ch.titlecase() else ch.toString()
            }
        }
    }

    private fun shouldSuppressOriginalNotification(
        sbn: StatusBarNotification,
        isCallNotification: Boolean
    ): Boolean {
        if (isCallNotification) return false
        if (MediaStateStore.isMediaNotification(sbn.notification, sbn.notification.extras)) return false
        if (sbn.packageName in IGNORED_PACKAGES) return false

        // runBlocking holds the listener's callback thread until the settings flow emits its first
        // value. The cover state, by contrast, is read as its current snapshot without waiting.
        val settings = runBlocking { settingsRepository.appSettings.first() }
        val coverState = coverStateTracker.state.value
        // All four conditions must hold. If any one is false, the original notification stays in
        // the shade.
        val shouldSuppress = settings.isActivated &&
            settings.overlayEnabled &&
            settings.effectiveNotificationEnabled &&
            coverState.isClosed
        Log.i(
            TAG,
            "shouldSuppressOriginalNotification: package=${sbn.packageName} activated=${settings.isActivated} overlayEnabled=${settings.overlayEnabled} notificationEnabled=${settings.effectiveNotificationEnabled} coverClosed=${coverState.isClosed} result=$shouldSuppress"
        )
        return shouldSuppress
    }

    /**
     * An empty return means no artwork was found, which the log reports as hasArtwork=false.
     */
    private fun cacheMediaArtwork(sbn: StatusBarNotification): String {
        val bitmap = extractMediaArtworkBitmap(sbn) ?: return ""
        // The key combines package, notification id and postTime, for example "com.x#7#1000". A
        // repost with a new postTime therefore gets its own cache entry.
        val key = buildArtworkCacheKey(sbn.packageName, sbn.id, sbn.postTime)
        MediaArtworkCache.put(key, bitmap)
        return key
    }

    private fun extractMediaArtworkBitmap(sbn: StatusBarNotification): Bitmap? {
        val extras = sbn.notification.extras
        // The big large icon is preferred over the regular large icon. Below API 33 the untyped
        // getter is cast with as?, so a stored value that is not a Bitmap yields null instead of
        // throwing.
        val largeIcon: Bitmap? = if (Build.VERSION.SDK_INT >= 33) {
            extras.getParcelable(Notification.EXTRA_LARGE_ICON_BIG, Bitmap::class.java)
                ?: extras.getParcelable(Notification.EXTRA_LARGE_ICON, Bitmap::class.java)
        } else {
            @Suppress("DEPRECATION")
            (extras.getParcelable<Parcelable>(Notification.EXTRA_LARGE_ICON_BIG) as? Bitmap)
                ?: @Suppress("DEPRECATION")
                (extras.getParcelable<Parcelable>(Notification.EXTRA_LARGE_ICON) as? Bitmap)
        }
        // The session metadata below is queried only when the notification itself carries no
        // bitmap icon.
        largeIcon?.let { return it }

        // Fall back to the artwork of the media session metadata
        val token = MediaStateStore.mediaToken(extras)
        val metadata = token?.let {
            // Building the MediaController or reading its metadata is wrapped in runCatching, so
            // any failure yields no artwork.
            runCatching { MediaController(this, it).metadata }.getOrNull()
        }
        return metadata?.let { meta -> artworkBitmap(meta) }
    }

    /**
     * Album art is preferred, then general art, then the display icon. The result is null only
     * when all three are missing.
     */
    private fun artworkBitmap(metadata: MediaMetadata): Bitmap? {
        return metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)
            ?: metadata.getBitmap(MediaMetadata.METADATA_KEY_ART)
            ?: metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON)
    }

    private fun buildArtworkCacheKey(packageName: String, notificationId: Int, postTime: Long): String {
        return "$packageName#$notificationId#$postTime"
    }

    companion object {
        private const val TAG = "NotifListener"

        private const val APP_LABEL_SYSTEM_NOTIFICATION = "系统通知"
        private const val APP_LABEL_MESSAGES = "短信"
        private const val APP_LABEL_PHONE = "电话"
        private const val APP_LABEL_KUGOU_MUSIC = "酷狗音乐"
        private const val APP_LABEL_KUWO_MUSIC = "酷我音乐"
        private const val APP_LABEL_QQ_MUSIC = "QQ音乐"

        /**
         * These keywords are matched as substrings of lowercased text, so the Latin entry must
         * stay lowercase.
         */
        private val CALL_INDICATOR_KEYWORDS = listOf(
            "incoming call",
            "来电",
            "呼入电话"
        )

        /**
         * A notification from these packages is dropped before it is stored, unless it is a call
         * notification.
         */
        private val IGNORED_PACKAGES = setOf(
            "android",
            "com.android.systemui",
            "com.brateza.app"
        )

        /**
         * Looked up by exact package name after the substitute name. Packages that are not listed
         * fall through to the system labels and the keyword rules.
         */
        private val DISPLAY_NAME_MAP = mapOf(
            "android" to APP_LABEL_SYSTEM_NOTIFICATION,
            "com.android.systemui" to APP_LABEL_SYSTEM_NOTIFICATION,
            "com.android.mms" to APP_LABEL_MESSAGES,
            "com.google.android.apps.messaging" to APP_LABEL_MESSAGES,
            "com.samsung.android.messaging" to APP_LABEL_MESSAGES,
            "com.android.server.telecom" to APP_LABEL_PHONE,
            "com.android.phone" to APP_LABEL_PHONE,
            "com.android.incallui" to APP_LABEL_PHONE,
            "com.google.android.dialer" to APP_LABEL_PHONE,
            "com.samsung.android.incallui" to APP_LABEL_PHONE,
            "com.netease.cloudmusic" to "NetEase Cloud Music",
            "com.tencent.qqmusic" to APP_LABEL_QQ_MUSIC,
            "com.kugou.android" to APP_LABEL_KUGOU_MUSIC,
            "cn.kuwo.player" to APP_LABEL_KUWO_MUSIC
        )

        /**
         * Shared by both call checks. Any notification from these packages counts as an active
         * call and is never stored as regular.
         */
        private val CALL_PACKAGES = setOf(
            "com.samsung.android.incallui",
            "com.android.incallui",
            "com.google.android.dialer",
            "com.android.server.telecom",
            "com.android.phone"
        )

        /**
         * Three signals are checked in order: the call category, a call package, then keywords in
         * the joined, lowercased fields. For example, title "Incoming Call" from a messaging
         * package becomes "incoming call ..." and matches.
         */
        private fun isCallNotification(
            sbn: StatusBarNotification,
            title: String,
            text: String,
            subText: String
        ): Boolean {
            val category = sbn.notification.category
            if ((category ?: "") == Notification.CATEGORY_CALL) return true
            if (sbn.packageName in CALL_PACKAGES) return true
            val joined = listOf(title, text, subText).joinToString(" ").lowercase()
            return CALL_INDICATOR_KEYWORDS.any { joined.contains(it) }
        }

        /**
         * This is narrower than isCallNotification. It leaves out keyword-only matches, so those
         * notifications stay visible as regular ones.
         */
        private fun isActiveCallNotification(sbn: StatusBarNotification): Boolean {
            val category = sbn.notification.category
            return (category ?: "") == Notification.CATEGORY_CALL || sbn.packageName in CALL_PACKAGES
        }

        /**
         * Returns the first trimmed, non-blank field that is not a generic call label, or "" when
         * every field is generic. For example, title "Incoming call" and text " +123 " give
         * "+123".
         */
        private fun callerCandidate(
            primaryTitle: String,
            primaryText: String,
            primarySubText: String
        ): String {
            val values = listOf(primaryTitle, primaryText, primarySubText)
                .map { it.trim() }
                .filter { it.isNotBlank() }

            return values.firstOrNull { candidate ->
                val normalized = candidate.lowercase()
                normalized != "incoming call" &&
                    normalized != "phone" &&
                    normalized != "电话" &&
                    CALL_INDICATOR_KEYWORDS.none { normalized.contains(it) }
            }.orEmpty()
        }

        /**
         * Only letters, digits, dots and underscores are allowed, with at least one dot. So
         * "com.foo.bar" and "v1.2" count as package names, while "Foo App" and "Mr. X" do not.
         */
        private fun looksLikePackageName(value: String): Boolean {
            if (!value.contains('.')) return false
            return value.all { it.isLetterOrDigit() || it == '.' || it == '_' }
        }
    }
}
