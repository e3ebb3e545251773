// Stand-in for Fabric's Fabric: starts kits. The stand-in kits need no set-up.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}
