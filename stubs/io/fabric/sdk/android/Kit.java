/* Stand-in do Kit do Fabric (io.fabric.sdk.android, não disponível aqui): aquilo com que o Fabric é
 * iniciado. */
package io.fabric.sdk.android;

public abstract class Kit {
}
