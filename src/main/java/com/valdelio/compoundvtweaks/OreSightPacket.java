/*
 * Sends a bounded batch of coloured block positions from server to client for the ore-sight
 * overlay. encode writes a count, then one position and one int colour for each mark. decode
 * rebuilds the list in that order, and handle passes it to ClientOreSightOverlay.setOres on the
 * main thread, on the client only.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientOreSightOverlay;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: a batch of ore block marks for the {@link ClientOreSightOverlay}. */
public class OreSightPacket {

    /** One marked position and its colour. */
    public record Mark(BlockPos pos, int color) {}

    /** Maximum marks carried per packet — keeps the payload bounded. */
    private static final int MAX_ORES = 64;

    /**
     * Immutable copy, so the list handed to the overlay cannot be changed through this packet.
     */
    private final List<Mark> marks;

    public OreSightPacket(List<Mark> marks) {
        this.marks = List.copyOf(marks);
    }

    public void encode(FriendlyByteBuf buf) {
        // Marks past the first 64 are dropped before sending, so 100 marks go out as 64.
        int count = Math.min(marks.size(), MAX_ORES);
        buf.m_130130_(count);
        for (int i = 0; i < count; i++) {
            Mark mark = marks.get(i);
            buf.m_130064_(mark.pos());
            buf.writeInt(mark.color());
        }
    }

    public static OreSightPacket decode(FriendlyByteBuf buf) {
        // The cap is applied again here, so at most 64 marks are built even if a larger count
        // arrives; encode never writes more than 64, so every mark it sends is consumed.
        int count = Math.min(buf.m_130242_(), MAX_ORES);
        List<Mark> marks = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            marks.add(new Mark(buf.m_130135_(), buf.readInt()));
        }
        return new OreSightPacket(marks);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientOreSightOverlay.setOres(marks)));
        context.setPacketHandled(true);
    }
}
