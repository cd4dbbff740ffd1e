// Stand-in for Minecraft's ThrownPotion (Minecraft can't be had here): a splash potion; where it lands, every
// living entity within 4 blocks gets the potion's effects, shorter the farther it is.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import java.util.List;

public class ThrownPotion extends ThrowableItemProjectile {
    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) {
        super(type, level);
    }

    public ThrownPotion(Level level, LivingEntity thrower) {
        super(EntityType.f_20486_, thrower, level);
    }

    @Override
    protected Item m_7881_() { return Items.f_42736_; } // getDefaultItem (splash potion)

    @Override
    protected float m_7139_() { return 0.05F; } // getGravity

    @Override
    protected void m_6532_(HitResult hit) { // onHit
        super.m_6532_(hit);
        if (m_9236_().f_46443_) return;
        List<MobEffectInstance> effects = PotionUtils.m_43547_(m_7846_());
        if (!effects.isEmpty()) {
            for (LivingEntity living : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82377_(4.0, 2.0, 4.0))) {
                double distSq = m_20280_(living);
                if (distSq >= 16.0) continue;
                // The game gives the directly hit entity the full share and applies instant
                // effects at once by strength. This stub uses distance only and never applies
                // instant effects, since their short duration never passes the 20 check.
                double share = 1.0 - Math.sqrt(distSq) / 4.0;
                for (MobEffectInstance e : effects) {
                    int duration = (int) (share * e.m_19557_() + 0.5);
                    if (duration > 20) {
                        living.m_147207_(new MobEffectInstance(e.m_19544_(), duration, e.m_19564_(), e.m_19571_(), e.m_19572_()), m_19749_());
                    }
                }
            }
        }
        m_146870_();
    }
}
