// Stand-in for Mixin's CallbackInfoReturnable (Mixin can't be had here): cancel with a return value for the target method.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable(String name, boolean cancellable) { super(name, cancellable); }

    public CallbackInfoReturnable(String name, boolean cancellable, R returnValue) {
        super(name, cancellable);
        this.returnValue = returnValue;
    }

    /** Sets the value the target returns, which cancels the rest of it. */
    public void setReturnValue(R value) {
        cancel();
        returnValue = value;
    }
}
