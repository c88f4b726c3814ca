// Stand-in for Android's org.webrtc library (a media engine on a device), written for this project.
// There is no GPU: an EglBase holds an opaque context and release() does nothing else.
package org.webrtc;

public interface EglBase {
    interface Context {
        long getNativeEglContext();
    }

    static EglBase create() {
        Context context = () -> 0L;
        return new EglBase() {
            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {}
        };
    }

    Context getEglBaseContext();
    void release();
}
