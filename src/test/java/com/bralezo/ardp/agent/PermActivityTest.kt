/*
 * Checks how PermActivity keeps the answer to the screen capture consent. It launches the system's
 * request, stores the returned code and data in its static result and finishes. The stored result
 * must also survive a parcel round trip without reading past its own fields.
 */
package com.bralezo.ardp.agent

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermActivityTest {
    @After
    fun tearDown() {
        // The result is static, so it is cleared after each test for the next one to start without
        // an answer.
        PermActivity.result.value = null
    }

    /** Asks for the screen capture consent; the system's dialog answers [code] with [data]. */
    private fun consent(code: Int, data: Intent?): PermActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PermActivity::class.java)
            .putExtra("top.bralezo.ardp.agentstd.EXTRA_PERM_TYPE", PermActivity.PermType.MEDIA_PROJECTION)
        val activity = Robolectric.buildActivity(PermActivity::class.java, intent).setup().get()
        // The request PermActivity started for a result; its intent is handed back with the chosen
        // code and data, as the dialog would hand it back.
        val asked = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(asked.intent, code, data)
        return activity
    }

    @Test
    fun theGrantedConsentIsKept() {
        val grant = Intent("media-projection-grant")
        val activity = consent(Activity.RESULT_OK, grant)
        val result = PermActivity.result.value!!
        assertEquals(PermActivity.ResultType.AGREE, result.type)
        // The very Intent from the dialog is kept, not an equal one.
        assertSame(grant, result.data)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRefusedConsentIsKeptAsRejected() {
        consent(Activity.RESULT_CANCELED, null)
        assertEquals(PermActivity.ResultType.REJECT, PermActivity.result.value!!.type)

        // Parceled with a value after it, the result reads back without taking that value.
        val parcel = Parcel.obtain()
        PermActivity.result.value!!.writeToParcel(parcel, 0)
        parcel.writeString("next")
        parcel.setDataPosition(0)
        // createFromParcel must read exactly what writeToParcel wrote, so the string written after
        // it is still the next value.
        assertEquals(PermActivity.ResultType.REJECT, PermActivity.Result.CREATOR.createFromParcel(parcel).type)
        assertEquals("next", parcel.readString())
    }
}
