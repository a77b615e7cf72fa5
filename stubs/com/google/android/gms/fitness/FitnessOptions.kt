// Stand-in for Google Fit's FitnessOptions (com.google.android.gms:play-services-fitness), which no registry here serves.
package com.google.android.gms.fitness

import android.os.Bundle
import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.data.DataType

/** The data types (read or write) an app asks the signed-in account to grant. */
class FitnessOptions private constructor(private val access: Map<DataType, Set<Int>>) : GoogleSignInOptionsExtension {

    override fun getExtensionType(): Int = GoogleSignInOptionsExtension.FITNESS

    override fun getImpliedScopes(): List<Scope> = access.flatMap { (type, modes) ->
        val area = when (type) {
            DataType.TYPE_NUTRITION -> "nutrition"
            DataType.TYPE_HEART_RATE_BPM -> "heart_rate"
            else -> "body"
        }
        modes.map { mode -> Scope("https://www.googleapis.com/auth/fitness.$area." + if (mode == ACCESS_WRITE) "write" else "read") }
    }.distinct()

    override fun toBundle(): Bundle = Bundle()

    class Builder internal constructor() {
        private val access = LinkedHashMap<DataType, MutableSet<Int>>()

        fun addDataType(dataType: DataType, accessType: Int): Builder = apply {
            access.getOrPut(dataType) { LinkedHashSet() }.add(accessType)
        }

        fun build(): FitnessOptions = FitnessOptions(access)
    }

    companion object {
        const val ACCESS_READ = 0
        const val ACCESS_WRITE = 1

        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
