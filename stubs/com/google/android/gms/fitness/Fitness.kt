// Stand-in for Google Fit's Fitness entry point (com.google.android.gms:play-services-fitness), which no registry here serves.
package com.google.android.gms.fitness

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Google Fit clients of a signed-in account. No Google Fit service runs here: subscriptions and
 * inserted data sets are kept in memory (per account e-mail) and every call succeeds.
 */
object Fitness {
    private val subscriptions = LinkedHashMap<String?, MutableSet<DataType>>()
    private val history = LinkedHashMap<String?, MutableList<DataSet>>()

    /** Data sets inserted for the account, oldest first. */
    @JvmStatic
    fun insertedData(account: GoogleSignInAccount): List<DataSet> = history[account.email].orEmpty()

    @JvmStatic
    fun getRecordingClient(context: Context, account: GoogleSignInAccount): RecordingClient = RecordingClient(account)

    @JvmStatic
    fun getHistoryClient(context: Context, account: GoogleSignInAccount): HistoryClient = HistoryClient(account)

    class RecordingClient internal constructor(private val account: GoogleSignInAccount) {
        fun subscribe(dataType: DataType): Task<Void> {
            synchronized(subscriptions) { subscriptions.getOrPut(account.email) { LinkedHashSet() }.add(dataType) }
            return Tasks.forResult(null)
        }
    }

    class HistoryClient internal constructor(private val account: GoogleSignInAccount) {
        fun insertData(dataSet: DataSet): Task<Void> {
            synchronized(history) { history.getOrPut(account.email) { ArrayList() }.add(dataSet) }
            return Tasks.forResult(null)
        }
    }
}
