/* Stand-in for the Mixin library (host): only what the mod uses; not part of the mod. Nothing applies mixins here. */
package org.spongepowered.asm.mixin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Unique {
}
