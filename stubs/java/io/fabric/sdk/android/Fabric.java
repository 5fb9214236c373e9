// Stands in for Fabric (io.fabric.sdk.android.Fabric): Fabric.with(new Fabric.Builder(context)
// .kits(...).debuggable(...).build()). It starts nothing and only notes in the log which kits were
// given. Fabric is not served by the package registry.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {
    private static Fabric singleton;

    private final Kit[] kits;
    private final boolean debuggable;

    private Fabric(Kit[] kits, boolean debuggable) {
        this.kits = kits;
        this.debuggable = debuggable;
    }

    public static Fabric with(Fabric fabric) {
        synchronized (Fabric.class) {
            if (singleton == null) {
                singleton = fabric;
                Log.i("Fabric", "Initialized with kits " + Arrays.toString(fabric.kits) + ", debuggable " + fabric.debuggable);
            }
            return singleton;
        }
    }

    public static class Builder {
        private Kit[] kits = new Kit[0];
        private boolean debuggable;

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean enabled) {
            this.debuggable = enabled;
            return this;
        }

        public Fabric build() {
            return new Fabric(kits, debuggable);
        }
    }
}
