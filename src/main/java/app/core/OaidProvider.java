/*
 * Binds to one of two vendor identifier services and reads the identifier from result, a volatile
 * field it shares with its OaidConnection. Type 1 binds the OpenID identify service, and any other
 * type binds the OPENIDS service. The constructor sets state to 1 when bindService accepts the
 * bind, or to 2 when it returns false or throws. Off the main thread, getOaid may block up to 3
 * seconds on lock while state is 1. It then reads result as a String for type 0 and as an IdResult
 * for any other type.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.Signature;
import android.os.Looper;

import java.security.MessageDigest;

import binding.OaidConnection;
import logging.Logger;
import identity.IdResult;

public final class OaidProvider implements OaidSource {
    public volatile Object result;
    /**
     * Set to 1 when bindService accepted the bind and to 2 when it returned false or threw. It is
     * 0 only during construction.
     */
    public volatile int state;
    public final ServiceConnection connection;
    public final Context context;
    public final Object lock;
    public final int type;

    @Override
    public final String getOaid() {
        String oAID;
        switch (this.type) {
            case 0:
                // Only state 1 triggers a wait. On the main thread, or with state 2, the current
                // result is returned at once and may be null.
                if (state == 1) {
                    // While the binding is pending, wait briefly for the service
                    // callback unless running on the main thread.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        synchronized (lock) {
                            try {
                                Logger.debug("huawei's getOAID wait...");
                                // Waits at most 3000 ms and returns sooner only if another thread
                                // notifies lock. Any exception is ignored.
                                lock.wait(3000);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                oAID = (String) result;
                break;
            default:
                if (state == 1) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        synchronized (lock) {
                            try {
                                Logger.debug("oppo's getOAID wait...");
                                lock.wait(3000);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // A null result gives null instead of a failed cast.
                oAID = result == null ? null : ((IdResult) result).oaid;
                break;
        }
        return oAID;
    }

    public OaidProvider(Context context, int i) {
        this.type = i;
        switch (i) {
            default:
                result = null;
                state = 0;
                lock = new Object();
                this.context = context;
                connection = new OaidConnection(1, this);
                Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
                intent.setPackage("com.huawei.hwid");
                boolean success = false;
                try {
                    success = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                }
                // When bindService returns false, or throws so that success stays false, state
                // becomes 2 and getOaid will not wait.
                int state2 = 1;
                if (!success) {
                    state2 = 2;
                }
                state = state2;
                break;
            case 1:
                result = null;
                state = 0;
                lock = new Object();
                this.context = context;
                // Bind to the vendor's OpenID service right away.
                connection = new OaidConnection(2, this);
                Intent oppoIntent = new Intent();
                oppoIntent.setClassName("com.heytap.openid", "com.heytap.openid.IdentifyService");
                oppoIntent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
                boolean oppoSuccess = false;
                try {
                    oppoSuccess = context.bindService(oppoIntent, connection, Context.BIND_AUTO_CREATE);
                } catch (Exception e2) {
                }
                state = oppoSuccess ? 1 : 2;
                break;
        }
    }

    /**
     * Hashes the first signing certificate of the context's own package with SHA-1 and returns it
     * as 40 lowercase hex characters. Flag 64 is GET_SIGNATURES. Any exception, including an empty
     * signature array, yields the empty string.
     */
    public static String getSignatureDigest(OaidProvider oppoOaidSource) {
        Context context = oppoOaidSource.context;
        String signatureDigest2 = "";
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            StringBuilder sb2 = new StringBuilder();
            byte[] signatureDigest3 = sha1.digest(signatures[0].toByteArray());
            for (int i = 0; i < signatureDigest3.length; i++) {
                // OR-ing with 256 forces a three-digit hex string, so substring(1, 3) keeps two
                // digits with a leading zero. For example, byte 0x0A gives 266, then "10a", then
                // "0a".
                String hex = Integer.toHexString((signatureDigest3[i] & 255) | 256);
                sb2.append(hex.substring(1, 3));
            }
            signatureDigest2 = sb2.toString();
            return signatureDigest2;
        } catch (Exception e) {
            return signatureDigest2;
        }
    }
}
