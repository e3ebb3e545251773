// Stand-in for the Facebook SDK's CallbackManagerImpl: passes an activity result to the handler
// registered for its request code.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {

    public enum RequestCodeOffset {
        // Kept within 16 bits, as support fragments only start activities with such codes.
        Login(0xface);

        private final int requestCode;

        RequestCodeOffset(int requestCode) {
            this.requestCode = requestCode;
        }

        public int toRequestCode() {
            return requestCode;
        }
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
