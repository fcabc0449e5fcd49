// Stand-in for Fabric (io.fabric.sdk.android.Fabric): holds the kits the app starts; there is no report service.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric instance;
    private final List<Kit> kits;
    private final boolean debuggable;

    private Fabric(List<Kit> kits, boolean debuggable) {
        this.kits = kits;
        this.debuggable = debuggable;
    }

    /**
     * Kits are only stored and never started, unlike the library, which initializes each kit.
     */
    public static synchronized Fabric with(Fabric fabric) {
        if (instance == null) instance = fabric;
        return instance;
    }

    public static class Builder {
        private List<Kit> kits = Arrays.asList();
        private boolean debuggable;

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits = Arrays.asList(kits);
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(kits, debuggable);
        }
    }
}
