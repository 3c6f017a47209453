// Stand-in for Fabric's kit type (io.fabric.sdk.android.Kit), written from this project's callers:
// the app hands one kit, Crashlytics, to Fabric.with. Fabric installs each kit it is given.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onInstall(Context context);
}
