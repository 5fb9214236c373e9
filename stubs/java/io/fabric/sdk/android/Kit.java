// Stands in for Fabric's io.fabric.sdk.android.Kit: the type of what Fabric.Builder.kits takes.
// Fabric is not served by the package registry.
package io.fabric.sdk.android;

public abstract class Kit {
}
