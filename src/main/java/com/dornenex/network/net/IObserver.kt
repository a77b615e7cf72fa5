package com.dornenex.network.net

/**
 * Optional listener of a NetDataObserverImpl: start, end and failure of one request.
 */
interface IObserver {
    fun onStartRequest()

    fun onCompleteResponse()

    fun onFailure(err: String?)
}
