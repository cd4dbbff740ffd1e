// Stand-in for Forge's DistExecutor (Forge can't be had here): this process is client and server at once.
package net.minecraftforge.fml;

import net.minecraftforge.api.distmarker.Dist;

import java.util.function.Supplier;

public class DistExecutor {
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == Dist.CLIENT) toRun.get().run(); // the host is single-player: client code runs, dedicated-server code doesn't
    }
}
