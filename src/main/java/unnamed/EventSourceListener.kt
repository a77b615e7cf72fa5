package unnamed

import okhttp3.Response as HttpResponse2
import okhttp3.sse.EventSource

/**
 * Receives the events of an [EventSource]; every callback does nothing by default.
 */
abstract class EventSourceListener {
    open fun onOpen(eventSource: EventSource) {}

    open fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {}

    /**
     * Either the throwable or the response may be null here, unlike onClosed.
     */
    open fun onFailure(eventSource: EventSource, t: Throwable?, response: HttpResponse2?) {}

    open fun onClosed(eventSource: EventSource, response: HttpResponse2) {}
}
