// Stand-in for the unserved Fabric SDK (io.fabric.sdk.android:fabric): only the members Holmes calls.
package io.fabric.sdk.android;

/**
 * A reporting kit handed to Fabric.with. The stand-in kits only need a type.
 */
public abstract class Kit {
}
