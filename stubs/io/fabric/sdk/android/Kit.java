/* Stand-in for Fabric's Kit (io.fabric.sdk.android, not available here): what Fabric is started with. */
package io.fabric.sdk.android;

public abstract class Kit {
}
