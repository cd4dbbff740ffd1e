// Stand-in for Minecraft's ThrownEnderpearl (Minecraft can't be had here): where it lands, its thrower is
// teleported there and takes 5 fall damage.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class ThrownEnderpearl extends ThrowableItemProjectile {
    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
        super(type, level);
    }

    public ThrownEnderpearl(Level level, LivingEntity thrower) {
        super(EntityType.f_20484_, thrower, level);
    }

    @Override
    protected Item m_7881_() { return Items.f_42584_; } // getDefaultItem (ender pearl)

    @Override
    protected void m_5790_(EntityHitResult hit) { // onHitEntity
        super.m_5790_(hit);
        hit.m_82443_().m_6469_(m_269291_().m_269104_(this, m_19749_()), 0.0F);
    }

    @Override
    protected void m_6532_(HitResult hit) { // onHit
        super.m_6532_(hit);
        if (m_9236_().f_46443_ || m_213877_()) return;
        Entity owner = m_19749_();
        if (owner instanceof LivingEntity living && owner.m_9236_() == m_9236_() && owner.m_6084_()) {
            // The game also gives a player thrower a 5% chance to spawn an endermite when mob
            // spawning is on. This stub never does.
            if (owner.m_20159_()) owner.m_8127_();
            owner.m_6021_(m_20185_(), m_20186_(), m_20189_());
            owner.f_19789_ = 0.0F;
            living.m_6469_(m_269291_().m_268989_(), 5.0F);
        }
        m_146870_();
    }
}
