/*
 * Carries one movement and combat order for a possessed mob to the client that drives it. The
 * optional parts are sent only when flagged: the goal coordinates follow hasGoal and the mine
 * position follows hasMine. decode reads the same flags to know what comes next and fills skipped
 * parts with zeros and BlockPos.f_121853_. handle passes every field to
 * ClientPossessionDriver.accept on the main thread.
 */
package com.valdelio.compoundvtweaks;

import com.valdelio.compoundvtweaks.client.ClientPossessionDriver;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to driver client packet for possessed-mob movement.
 */
public class PossessionDrivePacket {

    /** Combat action types for {@link #combat}. */
    public static final int COMBAT_NONE = 0;
    public static final int COMBAT_MELEE = 1;
    public static final int COMBAT_RANGED = 2;
    public static final int COMBAT_BLOCK = 3;

    private final boolean active;
    private final boolean hasGoal;
    /**
     * These are meaningful only when hasGoal is true; otherwise they are never sent and decode as
     * 0.
     */
    private final double gx;
    private final double gy;
    private final double gz;
    private final boolean sprint;
    private final boolean hasMine;
    private final BlockPos mine;
    private final int attackId;   // -1 = no attack target
    private final int combat;     // one of COMBAT_NONE, COMBAT_MELEE, COMBAT_RANGED, COMBAT_BLOCK

    public PossessionDrivePacket(boolean active, boolean hasGoal, double gx, double gy, double gz,
                                 boolean sprint, boolean hasMine, BlockPos mine, int attackId, int combat) {
        this.active = active;
        this.hasGoal = hasGoal;
        this.gx = gx;
        this.gy = gy;
        this.gz = gz;
        this.sprint = sprint;
        this.hasMine = hasMine;
        this.mine = mine;
        this.attackId = attackId;
        this.combat = combat;
    }

    /** Packet carrying no active drive. */
    public static PossessionDrivePacket inactive() {
        // With everything off, the encoded form is just four false flags, a shifted attack id of 0
        // and a zero byte.
        return new PossessionDrivePacket(false, false, 0, 0, 0, false, false, BlockPos.f_121853_, -1, COMBAT_NONE);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(active);
        buf.writeBoolean(hasGoal);
        // The doubles are written only when hasGoal is set, which is why decode checks the same
        // flag before reading them; reordering either side shifts every later field.
        if (hasGoal) {
            buf.writeDouble(gx);
            buf.writeDouble(gy);
            buf.writeDouble(gz);
        }
        buf.writeBoolean(sprint);
        buf.writeBoolean(hasMine);
        if (hasMine) {
            buf.m_130064_(mine);
        }
        // Shifted by one so the -1 sentinel goes out as 0 and real ids stay nonnegative: id 42 is
        // sent as 43, and decode subtracts one to get 42 back.
        buf.m_130130_(attackId + 1);
        // Sent as one byte; readByte sign-extends, which returns the 0 to 3 combat codes
        // unchanged.
        buf.writeByte(combat);
    }

    public static PossessionDrivePacket decode(FriendlyByteBuf buf) {
        boolean active = buf.readBoolean();
        boolean hasGoal = buf.readBoolean();
        double gx = 0, gy = 0, gz = 0;
        if (hasGoal) {
            gx = buf.readDouble();
            gy = buf.readDouble();
            gz = buf.readDouble();
        }
        boolean sprint = buf.readBoolean();
        boolean hasMine = buf.readBoolean();
        BlockPos mine = hasMine ? buf.m_130135_() : BlockPos.f_121853_;
        int attackId = buf.m_130242_() - 1;
        int combat = buf.readByte();
        return new PossessionDrivePacket(active, hasGoal, gx, gy, gz, sprint, hasMine, mine, attackId, combat);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ClientPossessionDriver.accept(
                active, hasGoal, gx, gy, gz, sprint, hasMine, mine, attackId, combat));
        context.setPacketHandled(true);
    }
}
