// Stand-in for Fabric (io.fabric.sdk.android.Kit): a component started through Fabric.
package io.fabric.sdk.android;

public abstract class Kit {
}
