/*
 * Strips deprecated parameters and whole deprecated events from outgoing app events, using a JSON
 * description read from fetched app settings. enable() turns the filter on and calls loadConfig,
 * which fills two shared collections: per-event parameter lists and names of events to drop
 * entirely. The two remove methods read those collections and change their input in place, doing
 * nothing until enable has run. Each entry point first asks CrashGuard whether a failure was
 * already reported and returns early if so; a throwable raised inside is reported rather than
 * propagated.
 */
package app.events.filter

import com.facebook.appevents.d_2
import com.facebook.internal.m0_2
import com.facebook.internal.v_2
import com.facebook.r_2
import crash.guard.CrashGuard
import org.json.JSONObject

object DeprecatedEventFilter {

    /**
     * Only enable ever sets this; while it is false both remove methods leave their input
     * untouched.
     */
    private var enabled = false
    /**
     * Entries for events that stay but lose some parameters; an event name can appear in more than
     * one entry, and every matching entry is applied.
     */
    private val deprecatedEvents = ArrayList<DeprecatedEvent>()
    /**
     * Names flagged with is_deprecated_event; removeDeprecatedEvents drops any event whose name is
     * in this set.
     */
    private val deprecatedEventNames = HashSet<String>()

    /**
     * Pairs one event name with the parameter keys to strip from it.
     */
    class DeprecatedEvent(eventName: String, deprecateParams: List<String>) {
        var eventName: String
        var deprecatedParams: List<String>

        init {
            this.eventName = eventName
            this.deprecatedParams = deprecateParams
        }
    }

    @JvmStatic
    fun enable() {
        if (CrashGuard.isReported(this::class.java)) {
            return
        }
        try {
            // The flag is set before loading, so if loadConfig fails the filter stays enabled with
            // whatever lists it already holds.
            enabled = true
            loadConfig()
        } catch (t: Throwable) {
            CrashGuard.report(t, this::class.java)
        }
    }

    @JvmStatic
    fun removeDeprecatedParams(params: MutableMap<String, Any?>, eventName: String) {
        if (CrashGuard.isReported(this::class.java)) {
            return
        }
        try {
            if (!enabled) {
                return
            }
            // Copying the keys lets params.remove run during the loop without invalidating the
            // iteration over the map's own key set.
            val paramKeys = ArrayList(params.keys)
            // Iterates a snapshot rather than the shared list that loadConfig clears and refills.
            val deprecatedEventsCopy = ArrayList(deprecatedEvents)
            for (deprecatedEvent in deprecatedEventsCopy) {
                if (deprecatedEvent.eventName != eventName) {
                    continue
                }
                // Example: params {a, b, c} with an entry listing [b] for this event name leaves
                // {a, c}; keys that are not listed stay.
                for (key in paramKeys) {
                    if (deprecatedEvent.deprecatedParams.contains(key)) {
                        params.remove(key)
                    }
                }
            }
        } catch (t: Throwable) {
            CrashGuard.report(t, this::class.java)
        }
    }

    @JvmStatic
    fun removeDeprecatedEvents(events: MutableList<d_2>) {
        if (CrashGuard.isReported(this::class.java)) {
            return
        }
        try {
            if (!enabled) {
                return
            }
            // Removing through the iterator drops events from the caller's list in place.
            val iterator = events.iterator()
            while (iterator.hasNext()) {
                val event = iterator.next()
                if (deprecatedEventNames.contains(event.name)) {
                    iterator.remove()
                }
            }
        } catch (t: Throwable) {
            CrashGuard.report(t, this::class.java)
        }
    }

    /**
     * Reads deprecated events and parameters from the fetched app settings.
     */
    @Synchronized
    fun loadConfig() {
        if (CrashGuard.isReported(this)) {
            return
        }
        try {
            val appSettings = v_2.o(r_2.m(), false) ?: return
            val eventDataString = appSettings.i() ?: return
            // An empty string leaves the existing lists as they are.
            if (eventDataString.isNotEmpty()) {
                val eventData = JSONObject(eventDataString)
                // Clears the parameter list before refilling it from the new data.
                deprecatedEvents.clear()

                val keys = eventData.keys()
                while (keys.hasNext()) {
                    val key = keys.next() as String
                    // Each top-level key is an event name whose value is an object describing it.
                    val `object` = eventData.getJSONObject(key)
                    if (`object` == null) {
                        continue
                    }
                    // Example: {"E1":{"is_deprecated_event":true},"E2":{"deprecated_param":["x"]}}
                    // adds E1 to the name set and an entry for E2 with [x]; a missing flag reads
                    // as false.
                    val isDeprecatedEvent = `object`.optBoolean("is_deprecated_event")
                    if (isDeprecatedEvent) {
                        deprecatedEventNames.add(key)
                    } else {
                        val jsonParams = `object`.optJSONArray("deprecated_param")
                        // Starts with an empty list, so an event without deprecated_param still
                        // gets an entry, one that strips nothing.
                        val depEvent = DeprecatedEvent(key, ArrayList())
                        if (jsonParams != null) {
                            depEvent.deprecatedParams = m0_2.m(jsonParams)
                        }
                        deprecatedEvents.add(depEvent)
                    }
                }
            }
        } catch (e: Exception) {
        } catch (t: Throwable) {
            CrashGuard.report(t, this)
        }
    }
}
