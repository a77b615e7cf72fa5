package unnamed

import java.io.IOException
import java.net.Socket

import okhttp3.internal.connection.RouteException
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.StreamResetException

/**
 * Chooses a connection for one call. It prefers the call's current connection, then a pooled one,
 * then a new connection on the next route. It counts failures so hasRouteAvailable can decide
 * whether a retry has anywhere left to go.
 */
internal class ConnectionFinder(
    private val connectionPool: ConnectionPool,
    private val address: Address,
    private val call: Call,
    private val eventListener: EventListener
) {
    private var routeSelector: RouteSelector? = null
    private var routeSelection: RouteSelector.RouteSelection? = null
    private var refusedStreamCount = 0
    private var connectionShutdownCount = 0
    private var otherFailureCount = 0
    private var nextRouteToTry: Route? = null

    /** Finds a healthy connection and lets it proceed with [chain]. Failures are tracked before being rethrown. */
    fun intercept(client: HttpClient, chain: RequestChain): HttpResponse {
        try {
            val resultConnection = findHealthyConnection(
                connectTimeout = chain.connectTimeout,
                readTimeout = chain.readTimeout,
                writeTimeout = chain.writeTimeout,
                pingIntervalMillis = client.pingIntervalMillis,
                connectionRetryEnabled = client.connectionRetryEnabled,
                doExtensiveHealthChecks = chain.request().method != "GET"
            )
            return resultConnection.proceed(client, chain)

        } catch (e: RouteException) {
            // A RouteException is counted by its last connect exception and rethrown unchanged.
            // Any other IOException is counted and then wrapped.
            trackFailure(e.lastConnectException)
            throw e

        } catch (e: IOException) {
            trackFailure(e)
            throw RouteException(e)
        }
    }

    /**
     * Finds a connection and returns it if it is healthy. If it is unhealthy the process is repeated
     * until a healthy connection is found.
     */
    @Throws(IOException::class)
    private fun findHealthyConnection(
        connectTimeout: Int,
        readTimeout: Int,
        writeTimeout: Int,
        pingIntervalMillis: Int,
        connectionRetryEnabled: Boolean,
        doExtensiveHealthChecks: Boolean
    ): Connection {
        // The loop ends only by returning a healthy connection or by throwing, either here or from
        // findConnection.
        while (true) {
            val candidate = findConnection(
                connectTimeout = connectTimeout,
                readTimeout = readTimeout,
                writeTimeout = writeTimeout,
                pingIntervalMillis = pingIntervalMillis,
                connectionRetryEnabled = connectionRetryEnabled
            )

            // Confirm that the connection is good.
            if (candidate.isHealthy(doExtensiveHealthChecks)) {
                return candidate
            }

            // If it isn't, allow no new exchanges on it.
            candidate.noNewExchanges()

            // Make sure we have some routes left to try. One example where we may exhaust all the routes
            // would happen if we made a new connection and it immediately is detected as unhealthy.
            if (this.nextRouteToTry != null) {
                continue
            }

            // A null selection or selector means routes were never resolved, so it counts as
            // routes left.
            val result = routeSelection?.hasNextRoute() ?: true
            if (result) {
                continue
            }

            val routesLeft = routeSelector?.hasNext() ?: true
            if (routesLeft) {
                continue
            }

            throw IOException("exhausted all routes")
        }
    }

    /**
     * Returns a connection to host a new stream. This prefers the existing connection of the [call]
     * if it exists, then the pool, finally building a new connection. The new connection is not
     * health-checked here.
     */
    @Throws(IOException::class)
    private fun findConnection(
        connectTimeout: Int,
        readTimeout: Int,
        writeTimeout: Int,
        pingIntervalMillis: Int,
        connectionRetryEnabled: Boolean
    ): Connection {
        // Cancellation is checked before any reuse or pool lookup.
        if (call.isCanceled()) {
            throw IOException("Canceled")
        }
        // Attempt to reuse an existing connection.
        val callConnection = call.connection()
        if (callConnection != null) {
            var toClose: Socket? = null
            synchronized(callConnection) {
                // The check runs under the connection's lock. releaseConnectionNoEvents hands back
                // a socket, and that socket is closed only after the lock is left.
                if (callConnection.noNewExchanges || !isSameHostAndPort(callConnection.route().address.url)) {
                    toClose = call.releaseConnectionNoEvents()
                }
            }

            // If the call's connection wasn't released, reuse it. We don't call connectionAcquired()
            // here.
            if (call.connection() != null) {
                // A kept connection means nothing was released, so there can be no socket to
                // close.
                check(toClose == null)
                return callConnection
            }

            // The call's connection was released.
            toClose?.closeQuietly()
            eventListener.connectionReleased(call, callConnection)
        }

        // We need a new connection. Give it fresh stats.
        refusedStreamCount = 0
        connectionShutdownCount = 0
        otherFailureCount = 0

        // Attempt to get a connection from the pool.
        if (connectionPool.callAcquirePooledConnection(
                address = address,
                call = call,
                routes = null,
                requireMultiplexed = false
            )
        ) {
            val result = call.connection()!!
            eventListener.connectionAcquired(call, result)
            return result
        }

        // Nothing in the pool. Figure out what route we'll try next.
        var routes: List<Route>? = null
        // A saved route is used once and is cleared in the else branch below.
        var route = this.nextRouteToTry

        if (route == null) {
            val result = routeSelection
            if (result != null && result.hasNextRoute()) {
                route = routeSelection!!.next()
            } else {
                val result2 = routeSelector ?: RouteSelector(
                    address = address,
                    routeDatabase = call.client.routeDatabase,
                    call = call,
                    eventListener = eventListener
                ).also { routeSelector = it }

                val localRouteSelection = result2.next()
                routeSelection = localRouteSelection
                routes = localRouteSelection.routes

                // Resolving routes may take a while, so cancellation is checked again before they
                // are used.
                if (call.isCanceled()) {
                    throw IOException("Canceled")
                }

                // Now that we have a set of routes, try the pool again.
                if (connectionPool.callAcquirePooledConnection(
                        address = address,
                        call = call,
                        routes = routes,
                        requireMultiplexed = false
                    )
                ) {
                    val pooled = call.connection()!!
                    eventListener.connectionAcquired(call, pooled)
                    return pooled
                }
                route = localRouteSelection.next()
            }
        } else {
            nextRouteToTry = null
        }

        // route is non-null here. It is either the saved route or one taken from a selection.
        val newConnection = Connection(connectionPool, route)

        // Expose the new connection to the call while it connects.
        call.setConnection(newConnection)

        try {
            newConnection.connect(
                connectTimeout = connectTimeout,
                readTimeout = readTimeout,
                writeTimeout = writeTimeout,
                pingIntervalMillis = pingIntervalMillis,
                connectionRetryEnabled = connectionRetryEnabled,
                call = call,
                eventListener = eventListener
            )
        } finally {
            // The connection is attached only while connecting. The finally block detaches it even
            // when connect throws.
            call.setConnection(null)
        }
        // Records the route as working in the shared route database.
        call.client.routeDatabase.connected(newConnection.route())

        // Prefer a pooled multiplexed connection if one is now available; the new one is then closed
        // and its route kept for the next attempt.
        val result = connectionPool.callAcquirePooledConnection(
            address = address,
            call = call,
            routes = routes,
            requireMultiplexed = true
        )

        if (result) {
            val result2 = call.connection()!!
            nextRouteToTry = route
            // Only the socket is closed. The new connection was never put in the pool.
            newConnection.socket().closeQuietly()
            eventListener.connectionAcquired(call, result2)
            return result2
        }

        // The pool insert and the attach to the call happen under the connection's lock. The same
        // lock guards the reads in findConnection and findReusableRoute.
        synchronized(newConnection) {
            connectionPool.put(newConnection)
            call.acquireConnectionNoEvents(newConnection)
        }

        eventListener.connectionAcquired(call, newConnection)
        return newConnection
    }

    /**
     * Only host and port are compared; the scheme is ignored.
     */
    fun isSameHostAndPort(url: HttpUrl): Boolean {
        val routeUrl = address.url
        return url.port == routeUrl.port && url.host == routeUrl.host
    }

    /** Returns true if there are failures to recover from and a route is left to try. */
    internal fun hasRouteAvailable(): Boolean {
        // With no recorded failure there is nothing to recover from, so this returns false even if
        // routes remain.
        if (refusedStreamCount == 0 && connectionShutdownCount == 0 && otherFailureCount == 0) {
            return false
        }

        if (nextRouteToTry != null) {
            return true
        }

        val reuseRoute = findReusableRoute()
        if (reuseRoute != null) {
            nextRouteToTry = reuseRoute
            return true
        }

        return if (routeSelection?.hasNextRoute() == true) {
            true
        } else routeSelector?.hasNext() ?: true
    }

    /** Returns the route of the call's current connection if it can be tried again, or null. */
    private fun findReusableRoute(): Route? {
        // The same route is retried only after at most one refused stream, at most one shutdown
        // and no other failure. For example, two refused streams return null.
        if (refusedStreamCount > 1 || connectionShutdownCount > 1 || otherFailureCount > 0) {
            return null
        }

        val connection = call.connection() ?: return null
        return synchronized(connection) {
            // The route is reused only when the connection carries no calls other than this one and
            // its host matches this address.
            if (connection.calls > 1 || !connection.route().address.url.hostsEquals(address.url)) {
                null
            } else {
                connection.route()
            }
        }
    }

    fun trackFailure(e: IOException) {
        // Every failure drops any saved route, so hasRouteAvailable must pick it again.
        nextRouteToTry = null

        // Only REFUSED_STREAM counts as a refused stream. Other stream resets count as other
        // failures.
        if (e is StreamResetException) {
            if (e.errorCode == ErrorCode.REFUSED_STREAM) {
                refusedStreamCount++
            } else {
                otherFailureCount++
            }
        } else if (e is ConnectionShutdownException) {
            connectionShutdownCount++
        } else {
            otherFailureCount++
        }
    }

    internal fun getAddress(): Address {
        return address
    }
}
