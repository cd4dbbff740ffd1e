// Stand-in for Compound V's C2SHeldPowerPacket (Compound V can't be had here): only what this mod calls.
package blueduck.compound_v.util;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

// Client -> server, each tick the power key is held: every Compound V power the sender has gets holdActivate.
public class C2SHeldPowerPacket {
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        ServerPlayer player = context.getSender();
        if (player != null) context.enqueueWork(() -> C2SPushPacket.runPowers(player, true));
        context.setPacketHandled(true);
        return true;
    }
}
