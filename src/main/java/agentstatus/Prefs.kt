package agentstatus

import android.content.Context
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * The entries of the "settings" store that the code names by number: 4 is the device state
 * (0 failure, 1 assistance, 2 guard, 3 need-login), 10 the daemon's port and 11 its ticket.
 */
object Prefs {
    private fun intKey(key: Int) = intPreferencesKey("k$key")
    private fun stringKey(key: Int) = stringPreferencesKey("k$key")

    suspend fun readInt(context: Context, key: Int): Int? = readPreference(context, intKey(key))
    suspend fun readString(context: Context, key: Int): String? = readPreference(context, stringKey(key))

    suspend fun writeInt(context: Context, key: Int, value: Int) {
        writeValue(context, intKey(key), value)
    }

    suspend fun writeString(context: Context, key: Int, value: String) {
        writeValue(context, stringKey(key), value)
    }

    fun readIntBlocking(context: Context, key: Int): Int? = runBlocking { readInt(context, key) }
    fun readStringBlocking(context: Context, key: Int): String? = runBlocking { readString(context, key) }
    fun writeIntBlocking(context: Context, key: Int, value: Int) = runBlocking { writeInt(context, key, value) }

    /** The entry's value now and at every change. */
    fun intFlow(context: Context, key: Int): Flow<Int?> =
        context.dataStore.data.map { it[intKey(key)] }.distinctUntilChanged()
}
