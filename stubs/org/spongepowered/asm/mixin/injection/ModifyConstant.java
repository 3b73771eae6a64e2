/* Stand-in for the Mixin library (host): only what the mod uses; not part of the mod. Nothing applies mixins here. */
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ModifyConstant {
    String[] method();
    Constant[] constant();
    int require() default -1;
    boolean remap() default true;
}
