package unnamed

/** Creates event sources and processes HTTP responses from their servers.  */
object EventSources {
    @JvmStatic
    fun newEventSourceFactory(client: HttpClient): EventSource.Factory {
        // Each call builds a new source and connects it with the shared client before returning
        // it.
        return object : EventSource.Factory {
            override fun newEventSource(
                request: HttpRequest,
                listener: EventSourceListener
            ): EventSource {
                val source: RealEventSource

                // Ask for an event stream unless the caller already set an Accept header
                val httpRequest: HttpRequest = if (request.header("Accept") == null)
                    request.newBuilder()
                        .header("Accept", "text/event-stream")
                        .build() else request

                source = RealEventSource(httpRequest, listener)
                source.connect(client)

                return source
            }
        }
    }

    /** Hands an already received response to a new event source for [listener].  */
    @JvmStatic
    fun connectToResponse(response: HttpResponse2, listener: EventSourceListener) {
        // Makes no connection: the given response, and the request it carries, go straight to
        // processing for the listener.
        RealEventSource(response.request, listener).processResponse(response)
    }
}
