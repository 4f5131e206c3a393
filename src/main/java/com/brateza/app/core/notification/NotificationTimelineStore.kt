/*
 * Holds up to eight recent notifications in memory as a StateFlow that collectors observe; push
 * adds one entry and clear empties the list.
 */
package com.brateza.app.core.notification

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@Singleton
class NotificationTimelineStore @Inject constructor() {
    private val _entries = MutableStateFlow<List<NotificationTimelineEntry>>(emptyList())
    val entries: StateFlow<List<NotificationTimelineEntry>> = _entries.asStateFlow()

    // Newest entry first; older entries with the same content are dropped.
    fun push(entry: NotificationTimelineEntry) {
        // update runs the lambda again if another writer got in first. Example: with eight stored
        // entries and one matching the new entry on app, title and text, filtering leaves seven
        // and all are kept. With no match, take(7) drops the oldest.
        _entries.update { current ->
            buildList {
                add(entry)
                current
                    .asSequence()
                    .filterNot {
                        it.appName == entry.appName &&
                            it.title == entry.title &&
                            it.text == entry.text
                    }
                    .take(MAX_RECENT_ENTRIES - 1)
                    .forEach(::add)
            }
        }
    }

    fun clear() {
        _entries.value = emptyList()
    }

    private companion object {
        const val MAX_RECENT_ENTRIES = 8
    }
}
