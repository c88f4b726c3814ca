package com.bralezo.ardp.agent

import android.content.res.Configuration
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import app.push.PushChannelSetup
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Requests the permission named by the EXTRA_PERM_TYPE extra, and reports start, stop and
 * configuration changes to ActivityTracker.
 */
class PermActivity : ComponentActivity() {

    companion object {
        /** The last request's outcome, kept for whoever asked (null while none came back). */
        val result = MutableStateFlow<Result?>(null)
    }

    enum class PermType {
        NONE,
        MEDIA_PROJECTION,
    }

    enum class ResultType {
        UNKNOWN,
        AGREE,
        REJECT,
        ERROR,
    }

    /**
     * Parcelable outcome of a permission request; data holds the grant payload.
     */
    class Result : Parcelable {
        var type = ResultType.UNKNOWN
        var desc = ""
        var data: Parcelable? = null

        @Keep
        override fun toString(): String {
            return "type:$type desc:$desc data:$data"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // type is written first, then desc, and createFromParcel reads them back in this same
            // order.
            dest.writeSerializable(type)
            dest.writeString(desc)
            // data is written only for AGREE results; the others, and an AGREE without a payload,
            // write a null in its place, which createFromParcel reads back as no data.
            dest.writeParcelable(if (type == ResultType.AGREE) this@Result.data else null, 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {

            @JvmField
            val CREATOR = ResultCreator()
        }

        class ResultCreator : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result {
                return Result().also { res ->
                    res.type = parcel.readSerializable() as ResultType
                    res.desc = parcel.readString() ?: ""
                    res.data = parcel.readParcelable(Parcelable::class.java.classLoader)
                }
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        PushChannelSetup.activityTracker?.j(newConfig)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra falls back to NONE. A value of any other type fails this cast.
        val type = (intent.getSerializableExtra("top.bralezo.ardp.agentstd.EXTRA_PERM_TYPE")
                ?: PermType.NONE) as PermType
        when (type) {
            PermType.NONE -> println("Just say hi")
            PermType.MEDIA_PROJECTION -> {

                val mpManager =
                    getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager

                // Launchers must be registered before the activity reaches STARTED, so this
                // happens inside onCreate.
                val captureLauncher = registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { result: ActivityResult ->
                    // The consent's intent is the grant: the capturer takes it with the code OK.
                    val data = result.data
                    PermActivity.result.value = Result().also { res ->
                        if (result.resultCode == RESULT_OK && data != null) {
                            res.type = ResultType.AGREE
                            res.data = data
                        } else {
                            res.type = ResultType.REJECT
                            res.desc = "resultCode:${result.resultCode}"
                        }
                    }
                    finish()
                }
                try {
                    captureLauncher.launch(mpManager.createScreenCaptureIntent())
                } catch (e: Exception) {
                    PermActivity.result.value = Result().also { it.type = ResultType.ERROR; it.desc = e.toString() }
                    finish()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        PushChannelSetup.activityTracker?.l(this)
    }

    override fun onStop() {
        super.onStop()
        PushChannelSetup.activityTracker?.m()
    }

}
