/*
 * Crystal shard projectile fired from a living owner. Each tick it checks for a hit along its
 * path, moves by its velocity, turns toward its motion and leaves a dust trail. It expires after
 * 48 ticks, or 78 when heavy. Entity hits go through m_5790_, which deals damage, applies effects
 * and calls CrystalChoirHandler.markOrShatter, while other hits burst particles in m_6532_. The
 * heavy flag raises particle counts, lifetimes and effect strength.
 */
package com.valdelio.compoundvtweaks;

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
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public class CrystalShardProjectileEntity extends Projectile {
   private static final DustParticleOptions CRYSTAL_TRAIL = new DustParticleOptions(new Vector3f(0.46F, 0.94F, 1.0F), 0.95F);
   private float damage = 5.0F;
   private int amplifier;
   /**
    * The heavy flag is set by the caller and selects the stronger branch in most numeric choices
    * below.
    */
   private boolean heavy;

   public CrystalShardProjectileEntity(EntityType<? extends CrystalShardProjectileEntity> type, Level level) {
      super(type, level);
   }

   public CrystalShardProjectileEntity(Level level, LivingEntity owner, float damage, int amplifier, boolean heavy) {
      this((EntityType)ModEntities.CRYSTAL_SHARD_PROJECTILE.get(), level);
      this.m_5602_(owner);
      this.damage = damage;
      this.amplifier = amplifier;
      this.heavy = heavy;
      // Starts at the owner's x and z, 0.12 below eye height; no velocity is set here.
      this.m_6034_(owner.m_20185_(), owner.m_20188_() - 0.12D, owner.m_20189_());
   }

   protected void m_8097_() {
   }

   public void m_8119_() {
      super.m_8119_();
      // The hit test uses m_5603_ as its filter, so the owner is skipped.
      HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
      // A Forge impact event that returns true cancels the impact, so m_6532_ is not called and
      // the shard keeps moving.
      if (hit.m_6662_() != HitResult.Type.MISS && !ForgeEventFactory.onProjectileImpact(this, hit)) {
         this.m_6532_(hit);
      }

      // The position advances by velocity only after this tick's collision check.
      this.m_146884_(this.m_20182_().m_82549_(this.m_20184_()));
      ProjectileUtil.m_37284_(this, 0.2F);
      if (this.m_9236_() instanceof ServerLevel serverLevel) {
         serverLevel.m_8767_(CRYSTAL_TRAIL, this.m_20185_(), this.m_20186_(), this.m_20189_(), this.heavy ? 3 : 1, 0.04D, 0.04D, 0.04D, 0.0D);
         // Heavy shards add one extra particle on every third tick.
         if (this.heavy && this.f_19797_ % 3 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, 0.04D, 0.04D, 0.04D, 0.0D);
         }
      }

      // Expires at age 49, or 79 when heavy, or as soon as m_20072_ reports true.
      if (this.f_19797_ > (this.heavy ? 78 : 48) || this.m_20072_()) {
         this.m_146870_();
      }

   }

   protected void m_5790_(EntityHitResult hit) {
      super.m_5790_(hit);
      Entity target = hit.m_82443_();
      Entity owner = this.m_19749_();
      // Returns without discarding, so a shard touching its owner keeps flying.
      if (target == owner) {
         return;
      }

      // Effects, marking and the impact burst follow only if the damage call reports success; the
      // shard is discarded either way below.
      if (target.m_6469_(this.m_269291_().m_269299_(this, owner instanceof LivingEntity living ? living : null), this.damage)) {
         if (target instanceof LivingEntity living) {
            // At amplifier 1 this lasts 110 ticks for a heavy shard and 53 for a light one.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19619_, this.heavy ? 95 + this.amplifier * 15 : 45 + this.amplifier * 8, 0, false, true, true));
            // Light shards apply level 0, and heavy ones use 1 + amplifier capped at 3.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, this.heavy ? 80 + this.amplifier * 14 : 30 + this.amplifier * 7, this.heavy ? Math.min(3, 1 + this.amplifier) : 0, false, true, true));
            if (this.heavy) {
               living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 55 + this.amplifier * 10, 0, false, true, true));
            }

            if (owner instanceof LivingEntity livingOwner) {
               // Heavy shards pass 130 + 15 per level and 12; light ones pass 75 + 10 per level
               // and 8.
               CrystalChoirHandler.markOrShatter(livingOwner, living, this.amplifier, this.heavy ? 130 + this.amplifier * 15 : 75 + this.amplifier * 10, this.heavy ? 12 : 8);
            }
         }

         if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_(), this.m_20189_(), this.heavy ? 24 : 10, 0.2D, 0.2D, 0.2D, 0.08D);
            serverLevel.m_8767_(CRYSTAL_TRAIL, this.m_20185_(), this.m_20186_(), this.m_20189_(), this.heavy ? 22 : 8, 0.24D, 0.24D, 0.24D, 0.04D);
         }
      }

      this.m_146870_();
   }

   protected void m_6532_(HitResult hit) {
      super.m_6532_(hit);
      // Entity hits are left to m_5790_, which super dispatches to and which discards the shard
      // itself.
      if (hit.m_6662_() != HitResult.Type.ENTITY) {
         if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_(), this.m_20189_(), this.heavy ? 14 : 6, 0.16D, 0.16D, 0.16D, 0.03D);
            serverLevel.m_8767_(CRYSTAL_TRAIL, this.m_20185_(), this.m_20186_(), this.m_20189_(), this.heavy ? 16 : 8, 0.18D, 0.18D, 0.18D, 0.04D);
         }

         this.m_146870_();
      }

   }

   protected boolean m_5603_(Entity entity) {
      // Rejects the owner on top of the base rules.
      return super.m_5603_(entity) && entity != this.m_19749_();
   }

   protected void m_7378_(CompoundTag tag) {
      this.damage = tag.m_128457_("Damage");
      this.amplifier = tag.m_128451_("Amplifier");
      this.heavy = tag.m_128471_("Heavy");
   }

   protected void m_7380_(CompoundTag tag) {
      tag.m_128350_("Damage", this.damage);
      tag.m_128405_("Amplifier", this.amplifier);
      tag.m_128379_("Heavy", this.heavy);
   }

   public Packet<ClientGamePacketListener> m_5654_() {
      return NetworkHooks.getEntitySpawningPacket(this);
   }
}
