// Stand-in for Compound V's C2SPushPacket (Compound V can't be had here): only what this mod calls.
package blueduck.compound_v.util;

import blueduck.compound_v.effect.CompoundVEffect;
import blueduck.compound_v.effect.negative.BadCompoundVEffect;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.network.NetworkEvent;

// Client -> server: the power key was pressed; every Compound V power the sender has is activated.
public class C2SPushPacket {
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        ServerPlayer player = context.getSender();
        if (player != null) context.enqueueWork(() -> runPowers(player, false));
        context.setPacketHandled(true);
        return true;
    }

    static void runPowers(ServerPlayer player, boolean held) {
        if (CompoundVEffect.arePowersSuppressed(player)) return;
        List<MobEffectInstance> instances = new ArrayList<>(player.m_21220_());
        for (MobEffectInstance instance : instances) {
            if (!(instance.m_19544_() instanceof CompoundVEffect effect) || effect instanceof BadCompoundVEffect) continue;
            if (held) effect.holdActivate(player, instance.m_19564_(), player.m_284548_());
            else effect.activate(player, instance.m_19564_(), player.m_284548_());
        }
    }
}
