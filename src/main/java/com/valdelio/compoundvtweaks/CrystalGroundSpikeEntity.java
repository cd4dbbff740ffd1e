/*
 * Short-lived spike entity that bursts particles on its first tick. At age 5, on the server, it
 * strikes once at every living entity near it except its owner, and it removes itself after age
 * 42. Each hit deals damage, applies two effects, passes the target to
 * CrystalChoirHandler.markOrShatter when the owner resolves, and pushes the target upward. Owner,
 * amplifier, damage and the struck flag are saved, so a reloaded spike keeps its state.
 */
package com.valdelio.compoundvtweaks;

import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public class CrystalGroundSpikeEntity extends Entity {
   private static final DustParticleOptions CRYSTAL_DUST = new DustParticleOptions(new Vector3f(0.45F, 0.9F, 1.0F), 1.0F);
   /**
    * Only the UUID is kept, and owner() resolves it each time it is needed, so the spike holds no
    * live reference to the owner.
    */
   private UUID ownerId;
   private int amplifier;
   private float damage = 6.0F;
   /**
    * Set before the strike loop and saved to the tag, so the hit happens at most once, even across
    * a reload.
    */
   private boolean struck;

   public CrystalGroundSpikeEntity(EntityType<? extends CrystalGroundSpikeEntity> type, Level level) {
      super(type, level);
   }

   public CrystalGroundSpikeEntity(Level level, LivingEntity owner, double x, double y, double z, float yRot, int amplifier, float damage) {
      this((EntityType)ModEntities.CRYSTAL_GROUND_SPIKE.get(), level);
      this.ownerId = owner.m_20148_();
      this.amplifier = amplifier;
      this.damage = damage;
      this.m_6034_(x, y, z);
      this.m_146922_(yRot);
   }

   protected void m_8097_() {
   }

   public void m_8119_() {
      super.m_8119_();
      // Age 1 is reached once per spike, so this burst plays just after spawning.
      if (this.m_9236_() instanceof ServerLevel serverLevel && this.f_19797_ == 1) {
         serverLevel.m_8767_(CRYSTAL_DUST, this.m_20185_(), this.m_20186_() + 0.25D, this.m_20189_(), 14 + this.amplifier * 3, 0.34D, 0.06D, 0.34D, 0.04D);
         serverLevel.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 0.35D, this.m_20189_(), 5 + this.amplifier, 0.24D, 0.05D, 0.24D, 0.0D);
      }

      if (!this.m_9236_().f_46443_ && !this.struck && this.f_19797_ >= 5) {
         this.struck = true;
         LivingEntity owner = this.owner();
         // Horizontal reach grows by 0.08 per amplifier level: amplifier 2 inflates the box by
         // 0.76 on x and z, while the vertical padding stays 0.35.
         AABB hitbox = this.m_20191_().m_82377_(0.6D + (double)this.amplifier * 0.08D, 0.35D, 0.6D + (double)this.amplifier * 0.08D);

         for(LivingEntity target : this.m_9236_().m_6443_(LivingEntity.class, hitbox, (entity) -> {
            // When owner is null, the alive check is the only filter.
            return entity.m_6084_() && entity != owner;
         })) {
            // With no resolvable owner, the target itself is named as the damage source.
            target.m_6469_(this.m_269291_().m_269333_(owner != null ? owner : target), this.damage);
            // The level is capped at 3: amplifier 0 gives level 1, and amplifier 2 or more gives
            // level 3.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70 + this.amplifier * 12, Math.min(3, 1 + this.amplifier), false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 80 + this.amplifier * 12, 0, false, true, true));
            if (owner != null) {
               CrystalChoirHandler.markOrShatter(owner, target, this.amplifier, 95 + this.amplifier * 15, 7);
            }

            // Upward push of 0.36 at amplifier 0 and 0.5 at amplifier 2.
            target.m_5997_(0.0D, 0.36D + (double)this.amplifier * 0.07D, 0.0D);
            target.f_19812_ = true;
         }
      }

      if (this.f_19797_ > 42) {
         this.m_146870_();
      }

   }

   private LivingEntity owner() {
      // Returns null when no UUID was set, on a client level, or when the UUID maps to no loaded
      // living entity.
      if (this.ownerId != null && this.m_9236_() instanceof ServerLevel serverLevel) {
         Entity entity = serverLevel.m_8791_(this.ownerId);
         return entity instanceof LivingEntity ? (LivingEntity)entity : null;
      } else {
         return null;
      }
   }

   protected void m_7378_(CompoundTag tag) {
      if (tag.m_128403_("Owner")) {
         this.ownerId = tag.m_128342_("Owner");
      }

      this.amplifier = tag.m_128451_("Amplifier");
      this.damage = tag.m_128457_("Damage");
      this.struck = tag.m_128471_("Struck");
   }

   protected void m_7380_(CompoundTag tag) {
      if (this.ownerId != null) {
         tag.m_128362_("Owner", this.ownerId);
      }

      tag.m_128405_("Amplifier", this.amplifier);
      tag.m_128350_("Damage", this.damage);
      tag.m_128379_("Struck", this.struck);
   }

   public Packet<ClientGamePacketListener> m_5654_() {
      return NetworkHooks.getEntitySpawningPacket(this);
   }
}
