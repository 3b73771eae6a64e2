/* Stand-in for the Mixin library (host): only what the mod uses; not part of the mod. Nothing applies mixins here. */
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
