// Stand-in for Mixin's @At (Mixin can't be had here): where in the target method a handler would run ("HEAD", "TAIL", ...).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface At {
    String value();
}
