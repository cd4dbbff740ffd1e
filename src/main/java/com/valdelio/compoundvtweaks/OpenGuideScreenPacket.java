/*
 * Server-to-client message that opens the research guide at a given page on the client.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientScreenOpener;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenGuideScreenPacket {
    private final int page;

    public OpenGuideScreenPacket(int page) {
        this.page = page;
    }

    public void encode(FriendlyByteBuf buf) {
        // The page travels as a VarInt; ResearchGuideItem.page wraps any value with floorMod, so
        // out-of-range numbers still land on a real page.
        buf.m_130130_(page);
    }

    public static OpenGuideScreenPacket decode(FriendlyByteBuf buf) {
        return new OpenGuideScreenPacket(buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Client-only through DistExecutor so servers never load the screen opener.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientScreenOpener.openGuide(page)));
        context.setPacketHandled(true);
    }
}
