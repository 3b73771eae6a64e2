/* Stand-in for the Mixin library (host): only what the mod uses; not part of the mod. Nothing applies mixins here. */
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    public void cancel() {
    }
}
