/*
 * Holds the single current media snapshot (app, track, play state, artwork key) and the controls
 * for it, filled from media notifications and published as a StateFlow. persistLatest, clear and
 * clearIfDisabled return at once, then run their work on an IO scope under one mutex, so only one
 * update touches the shared fields at a time. They rebuild a MediaController from the session
 * token and map the notification's actions to previous, toggle and next intents. perform reads
 * those fields without the lock and tries a notification intent or the controller's transport
 * controls, with the other as fallback. The companion holds stateless helpers for detecting media
 * notifications and reading their session token.
 */
package com.brateza.app.core.media

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.brateza.app.core.data.SettingsRepository
import com.brateza.app.core.data.effectiveMediaEnabled
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class MediaStateStore @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: SettingsRepository
) {
    /**
     * SupervisorJob keeps the scope usable after one launched update throws, so later calls still
     * run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Guards the read-modify-write of the snapshot, intents, controller and artwork key across the
     * three writer methods; perform never takes it.
     */
    private val mutex = Mutex()

    private val _state = MutableStateFlow(MediaSnapshot())
    val state: StateFlow<MediaSnapshot> = _state.asStateFlow()

    /**
     * Volatile because perform reads these on the caller's thread while writers set them on IO
     * threads.
     */
    @Volatile private var previousIntent: PendingIntent? = null
    @Volatile private var toggleIntent: PendingIntent? = null
    @Volatile private var nextIntent: PendingIntent? = null
    @Volatile private var mediaController: MediaController? = null
    /**
     * Not volatile: it is read and written only inside the mutex.
     */
    private var currentArtworkCacheKey: String? = null

fun persistLatest(
        packageName: String,
        appName: String,
        title: String,
        artist: String,
        artworkCacheKey: String,
        isPlaying: Boolean,
        token: MediaSession.Token?,
        actions: Array<Notification.Action>?,
        timestamp: Long
    ) {
        // UNDISPATCHED runs on the caller's thread up to the first suspension (the lock or the
        // settings read), then continues on the IO pool.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { mutex.withLock {
            val settings = settingsRepository.appSettings.first()
            if (!settings.effectiveMediaEnabled) {
                Log.i(
                    TAG,
                    "persistLatest: ignored because effectiveMediaEnabled=false package=$packageName"
                )
                return@launch
            }
            // A null token, or a controller that fails to build, leaves the controller null, so
            // perform can use only the notification intents.
            mediaController = token?.let(::buildController)
            val actionList = actions ?: emptyArray()
            bindActions(actionList)
            Log.i(
                TAG,
                "persistLatest: package=$packageName app=$appName title=$title artist=$artist playing=$isPlaying " +
                    "actions=${actions?.size ?: 0} hasController=${mediaController != null} " +
                    "actionSummary=${actionList.joinToString(prefix = "[", postfix = "]") { describeAction(it) }}"
            )
            // The old artwork is dropped only when it differs from the new key, so re-posting the
            // same track keeps its cached image.
            currentArtworkCacheKey
                ?.takeIf { it.isNotBlank() && it != artworkCacheKey }
                ?.let(MediaArtworkCache::remove)
            _state.value = MediaSnapshot(
                packageName = packageName,
                appName = appName,
                title = title,
                artist = artist,
                artworkCacheKey = artworkCacheKey,
                isPlaying = isPlaying,
                isActive = title.isNotBlank() || artist.isNotBlank() || appName.isNotBlank()
            )
            // A blank key is stored as null, so clear and clearIfDisabled never try to remove a
            // blank key from the cache.
            currentArtworkCacheKey = artworkCacheKey.ifBlank { null }
            // The persisted copy is written after the in-memory snapshot, so observers of state
            // see the change first.
            settingsRepository.updateLastMediaState(appName, title, artist, isPlaying, timestamp)
        } }
    }

    /**
     * With no packageName the store is always reset; with one, only when it matches the active
     * package, so a removal from another app leaves the current track alone.
     */
    fun clear(packageName: String? = null) {
        scope.launch(start = CoroutineStart.UNDISPATCHED) { mutex.withLock {
            val current = _state.value
            if (packageName != null && current.packageName != packageName) {
                Log.i(
                    TAG,
                    "clear: ignored package=$packageName active=${current.packageName}"
                )
                return@launch
            }
            Log.i(TAG, "clear: package=${current.packageName}")
            currentArtworkCacheKey?.let(MediaArtworkCache::remove)
            currentArtworkCacheKey = null
            previousIntent = null
            toggleIntent = null
            nextIntent = null
            mediaController = null
            _state.value = MediaSnapshot()
            settingsRepository.clearLastMediaState()
        } }
    }

    /**
     * Performs the same reset as clear, but only when the setting reads as disabled; otherwise
     * nothing changes.
     */
    fun clearIfDisabled() {
        scope.launch(start = CoroutineStart.UNDISPATCHED) { mutex.withLock {
            val settings = settingsRepository.appSettings.first()
            if (!settings.effectiveMediaEnabled) {
                Log.i(TAG, "clearIfDisabled: clearing because effectiveMediaEnabled=false")
                currentArtworkCacheKey?.let(MediaArtworkCache::remove)
                currentArtworkCacheKey = null
                previousIntent = null
                toggleIntent = null
                nextIntent = null
                mediaController = null
                _state.value = MediaSnapshot()
                settingsRepository.clearLastMediaState()
            }
        } }
    }

    /**
     * Takes one read of the controller and package up front; a concurrent clear can still null the
     * intents between the checks below.
     */
    fun perform(action: MediaControlAction) {
        val controller = mediaController
        val activePackage = _state.value.packageName
        Log.i(
            TAG,
            "perform: action=$action package=$activePackage hasController=${controller != null} " +
                "hasPrev=${previousIntent != null} hasToggle=${toggleIntent != null} hasNext=${nextIntent != null}"
        )
        when (action) {
            MediaControlAction.PREVIOUS -> {
                // Only for that one package, and only when its session advertises
                // skip-to-previous, is the controller tried before the intent; every other case
                // tries the intent first.
                if (shouldPreferTransportPrevious(activePackage, controller)) {
                    if (dispatchPreviousByController(controller, activePackage)) return
                    send(previousIntent, action, activePackage, route = "pending_intent_fallback")
                } else {
                    if (send(previousIntent, action, activePackage, "pending_intent")) return
                    dispatchPreviousByController(controller, activePackage)
                }
            }
            MediaControlAction.TOGGLE_PLAYBACK -> {
                if (send(toggleIntent, action, activePackage, "pending_intent")) return
                // With no toggle intent, the current state picks the call: playing or buffering
                // pauses, any other state (or none) plays; a null controller makes both calls do
                // nothing.
                val playbackState = controller?.playbackState?.state
                runCatching {
                    if (playbackState == PlaybackState.STATE_PLAYING || playbackState == PlaybackState.STATE_BUFFERING) {
                        controller?.transportControls?.pause()
                    } else {
                        controller?.transportControls?.play()
                    }
                }
            }
            MediaControlAction.NEXT -> {
                // Next has no package-specific ordering: the intent first, then the controller.
                if (send(nextIntent, action, activePackage, "pending_intent")) return
                dispatchNextByController(controller, activePackage)
            }
        }
    }

    // For NetEase Cloud Music, prefer the controller's skip-to-previous when the session supports it.
    private fun shouldPreferTransportPrevious(
        packageName: String?,
        controller: MediaController?
    ): Boolean {
        if (packageName != NETEASE_CLOUD_MUSIC_PACKAGE) return false
        return supportsControllerAction(controller, PlaybackState.ACTION_SKIP_TO_PREVIOUS)
    }

    private fun supportsControllerAction(controller: MediaController?, actionFlag: Long): Boolean {
        // A missing controller or playback state yields 0, so the bit test below is false; for
        // example, flags 0x30 with a 0x10 flag give true.
        val actions = controller?.playbackState?.actions ?: 0L
        return actions and actionFlag != 0L
    }

    private fun dispatchPreviousByController(
        controller: MediaController?,
        packageName: String?
    ): Boolean {
        if (controller == null) {
            Log.w(
                TAG,
                "dispatchPreviousByController: skipped because controller is null package=$packageName"
            )
            return false
        }
        // True means no exception was thrown; a null transportControls still counts as dispatched.
        return runCatching {
            controller.transportControls?.skipToPrevious()
            Log.i(TAG, "dispatchPreviousByController: dispatched package=$packageName")
            true
        }.getOrElse { error ->
            Log.w(
                TAG,
                "dispatchPreviousByController: failed package=$packageName error=${error.message}"
            )
            false
        }
    }

    private fun dispatchNextByController(
        controller: MediaController?,
        packageName: String?
    ): Boolean {
        if (controller == null) {
            Log.w(
                TAG,
                "dispatchNextByController: skipped because controller is null package=$packageName"
            )
            return false
        }
        return runCatching {
            controller.transportControls?.skipToNext()
            Log.i(TAG, "dispatchNextByController: dispatched package=$packageName")
            true
        }.getOrElse { error ->
            Log.w(
                TAG,
                "dispatchNextByController: failed package=$packageName error=${error.message}"
            )
            false
        }
    }

    /**
     * Each slot is filled in three tiers: a semantic-action match, then a title keyword match,
     * then position (first, middle, last).
     */
    private fun bindActions(actions: Array<Notification.Action>) {
        previousIntent = actions.findAction(
            semanticActions = intArrayOf(SEMANTIC_PREVIOUS),
            keywords = arrayOf("previous", "prev", "rewind", "last", "上一首", "上一曲", "上一音轨", "上一首歌")
        ) ?: actions.getOrNull(0)?.actionIntent

        toggleIntent = actions.findAction(
            semanticActions = intArrayOf(SEMANTIC_PLAY, SEMANTIC_PAUSE),
            keywords = arrayOf("play", "pause", "resume", "toggle", "播放", "暂停", "继续", "恢复")
        ) ?: actions.getOrNull(actions.lastIndex / 2)?.actionIntent

        nextIntent = actions.findAction(
            semanticActions = intArrayOf(SEMANTIC_NEXT),
            keywords = arrayOf("next", "skip", "forward", "下一首", "下一曲", "下一音轨", "下一首歌")
        ) ?: actions.lastOrNull()?.actionIntent
        Log.i(
            TAG,
            "bindActions: actionCount=${actions.size} hasPrev=${previousIntent != null} " +
                "hasToggle=${toggleIntent != null} hasNext=${nextIntent != null}"
        )
    }

    /**
     * The semantic pass covers the whole array before any keyword pass, so a semantic match late
     * in the list wins over an earlier keyword match.
     */
    private fun Array<Notification.Action>.findAction(
        semanticActions: IntArray,
        keywords: Array<String>
    ): PendingIntent? {
        val semantic = firstOrNull { action -> action.semanticActionCompat() in semanticActions }?.actionIntent
        if (semantic != null) return semantic
        return firstOrNull { action ->
            val title = action.title?.toString()?.lowercase().orEmpty()
            keywords.any { keyword -> title.contains(keyword) }
        }?.actionIntent
    }

    private fun Notification.Action.semanticActionCompat(): Int {
        // Below API 28 this returns -1, which equals none of the semantic constants, so only
        // keywords and positions apply there.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) semanticAction else -1
    }

    private fun describeAction(action: Notification.Action): String {
        // Produces "semantic:title" for logging, with "<empty>" standing in for a blank or missing
        // title.
        val title = action.title?.toString().orEmpty().ifBlank { "<empty>" }
        return "${action.semanticActionCompat()}:$title"
    }

    private fun buildController(token: MediaSession.Token): MediaController? {
        // Construction errors are swallowed and reported as no controller.
        return runCatching { MediaController(context, token) }.getOrNull()
    }

    private fun send(
        intent: PendingIntent?,
        action: MediaControlAction,
        packageName: String?,
        route: String
    ): Boolean {
        if (intent == null) {
            Log.w(
                TAG,
                "send: skipped because intent is null action=$action package=$packageName route=$route"
            )
            return false
        }
        // Any Throwable, including a cancelled PendingIntent, is caught and reported as false,
        // letting perform move on to its fallback.
        return try {
            intent.send()
            Log.i(
                TAG,
                "send: dispatched action=$action package=$packageName route=$route"
            )
            true
        } catch (e: Throwable) {
            Log.w(
                TAG,
                "send: failed action=$action package=$packageName route=$route error=${e.message}"
            )
            false
        }
    }

    companion object {
        private const val TAG = "MediaStateStore"
        private const val NETEASE_CLOUD_MUSIC_PACKAGE = "com.netease.cloudmusic"
        private const val SEMANTIC_PLAY = 1
        private const val SEMANTIC_PAUSE = 2
        private const val SEMANTIC_PREVIOUS = 5
        private const val SEMANTIC_NEXT = 4

/**
 * Media if it is transport-category or its extras carry a media session entry.
 */
fun isMediaNotification(notification: Notification, extras: Bundle): Boolean {
            return notification.category == Notification.CATEGORY_TRANSPORT ||
                extras.containsKey(Notification.EXTRA_MEDIA_SESSION) ||
                extras.containsKey(Notification.EXTRA_MEDIA_SESSION)
        }

fun mediaToken(extras: Bundle): MediaSession.Token? {
            // From API 33 the typed getParcelable is used; older versions use the untyped call
            // with a safe cast, so a value of another type yields null rather than a crash.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getParcelable(
                    Notification.EXTRA_MEDIA_SESSION,
                    MediaSession.Token::class.java
                ) ?: extras.getParcelable(
                    "android.mediaSession",
                    MediaSession.Token::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                extras.getParcelable(Notification.EXTRA_MEDIA_SESSION) as? MediaSession.Token
                    ?: @Suppress("DEPRECATION") extras.getParcelable("android.mediaSession") as? MediaSession.Token
            }
        }

/**
 * Builds a throwaway controller; playing or buffering count as playing, and any failure, or a null
 * token, yields false.
 */
fun isPlaying(token: MediaSession.Token?, context: Context): Boolean {
            if (token == null) return false
            return runCatching {
                val state = MediaController(context, token).playbackState?.state
                state == PlaybackState.STATE_PLAYING || state == PlaybackState.STATE_BUFFERING
            }.getOrDefault(false)
        }
    }
}
