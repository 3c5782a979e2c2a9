// Stands in for io.fabric.sdk.android.Fabric (Fabric kit loader, not served by Maven Central).
// A plain stand-in: the kits need no setting up here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
