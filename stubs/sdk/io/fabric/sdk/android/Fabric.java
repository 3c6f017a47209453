// Stand-in for Fabric (io.fabric.sdk.android.Fabric), written from this project's callers
// (BelvirexBaseApplication: Fabric.with(context, Crashlytics())). It keeps the kits it is given and
// installs each of them with the application context; no reports leave the device.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        for (Kit kit : kits) {
            kit.onInstall(appContext);
        }
        return new Fabric(Arrays.asList(kits));
    }
}
