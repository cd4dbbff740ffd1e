/*
 * A short-lived portal entity that draws particles on the server and moves touching players into
 * or out of the heaven dimension through HeavenDimensionHandler. Each tick it finds players in a
 * box slightly larger than its own bounds, skips those still on portal cooldown and sends the rest
 * in or out. Its returnPortal flag and remaining life are saved and loaded with the entity.
 */
package com.valdelio.compoundvtweaks;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public class HeavenPortalEntity extends Entity {
    private static final DustParticleOptions GOLD_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.86F, 0.22F), 1.2F);
    private static final DustParticleOptions WHITE_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.98F, 0.84F), 0.9F);
    private boolean returnPortal;
    /**
     * Countdown in ticks, 20 * 45 = 900, lowered once per server tick.
     */
    private int life = 20 * 45;

    public HeavenPortalEntity(EntityType<? extends HeavenPortalEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public HeavenPortalEntity(Level level, double x, double y, double z, boolean returnPortal) {
        this(ModEntities.HEAVEN_PORTAL.get(), level);
        this.returnPortal = returnPortal;
        this.m_6034_(x, y, z);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs only on the server; on the client the method stops after the base
        // tick.
        if (!(this.m_9236_() instanceof ServerLevel level)) return;

        if (this.f_19797_ % 2 == 0) {
            level.m_8767_(this.returnPortal ? WHITE_DUST : GOLD_DUST,
                    this.m_20185_(), this.m_20186_() + 1.55D, this.m_20189_(), 10, 0.75D, 1.10D, 0.08D, 0.025D);
            level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.55D, this.m_20189_(), 4, 0.65D, 1.0D, 0.08D, 0.0D);
        }
        if (this.f_19797_ % 16 == 0) {
            level.m_8767_(ParticleTypes.f_123747_, this.m_20185_(), this.m_20186_() + 1.55D, this.m_20189_(), 1, 0.05D, 0.05D, 0.05D, 0.0D);
        }

        // Grows the bounds by 0.35 on x and z and by 0.2 on y, so players just at the edge still
        // count.
        AABB touch = this.m_20191_().m_82377_(0.35, 0.2, 0.35);
        List<ServerPlayer> players = level.m_6443_(ServerPlayer.class, touch, p -> p.m_6084_());
        for (ServerPlayer player : players) {
            if (HeavenDimensionHandler.portalCooldownActive(player)) continue;
            // Only a non-return portal sends a player in, and only when that player is outside
            // heaven; a return portal, or a player already in heaven, is sent out.
            if (!this.returnPortal && !HeavenDimensionHandler.isHeaven(player.m_9236_())) {
                HeavenDimensionHandler.enterHeaven(player);
            } else {
                HeavenDimensionHandler.leaveHeaven(player);
            }
        }

        // The countdown runs after players are handled, so the portal still acts on its last tick.
        if (--this.life <= 0) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.returnPortal = tag.m_128471_("ReturnPortal");
        // A tag without Life keeps the current value, which is 900 for a freshly built entity.
        this.life = tag.m_128441_("Life") ? tag.m_128451_("Life") : this.life;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128379_("ReturnPortal", this.returnPortal);
        tag.m_128405_("Life", this.life);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawning packet so clients can create this mod entity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
