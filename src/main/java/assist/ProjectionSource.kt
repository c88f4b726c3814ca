package assist

import android.content.Intent
import android.media.projection.MediaProjection
import android.util.Log
import org.webrtc.ScreenCapturerAndroid
import org.webrtc.VideoCapturer

/** The screen as a video source: the MediaProjection consent's grant intent. */
class ProjectionSource(val data: Intent) {
    fun createCapturer(): VideoCapturer = ScreenCapturerAndroid(data, object : MediaProjection.Callback() {
        override fun onStop() {
            Log.d("ProjectionSource", "media projection stopped")
        }
    })
}
