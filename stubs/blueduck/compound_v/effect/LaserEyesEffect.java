// Stand-in for Compound V's LaserEyesEffect (Compound V can't be had here): only what this mod calls.
package blueduck.compound_v.effect;

import blueduck.compound_v.Config;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

// Fires a beam from the eyes: the first living thing on the line is hurt and may catch fire.
public class LaserEyesEffect extends CompoundVEffect {
    private static final DustParticleOptions BEAM = new DustParticleOptions(new Vector3f(1.0F, 0.1F, 0.05F), 1.0F);
    private final boolean advanced;

    public LaserEyesEffect(boolean advanced, int color) {
        super(MobEffectCategory.BENEFICIAL, color, PowerType.ACTIVE);
        this.advanced = advanced;
    }

    @Override
    public void activate(Player player, int amplifier, ServerLevel level) {
        fire(player, amplifier, level);
    }

    @Override
    public void holdActivate(Player player, int amplifier, ServerLevel level) {
        fire(player, amplifier, level);
    }

    private void fire(Player player, int amplifier, ServerLevel level) {
        if (arePowersSuppressed(player)) return;
        double damage = (advanced ? Config.laserAdvancedDamage : Config.laserBasicDamage) * (1.0D + 0.25D * amplifier);
        double fireChance = advanced ? Config.laserAdvancedFireChance : Config.laserBasicFireChance;
        int range = advanced ? Config.laserAdvancedRange : Config.laserBasicRange;

        Vec3 eyes = player.m_146892_();
        Vec3 dir = player.m_20252_(1.0F).m_82541_();
        Vec3 end = eyes.m_82549_(dir.m_82490_(range));
        BlockHitResult block = level.m_45547_(new ClipContext(eyes, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (block.m_6662_() != HitResult.Type.MISS) end = block.m_82450_();

        AABB search = player.m_20191_().m_82369_(dir.m_82490_(eyes.m_82554_(end))).m_82400_(1.0D);
        EntityHitResult hit = ProjectileUtil.m_37304_(level, player, eyes, end, search, e -> e.m_6084_() && e.m_6087_());
        if (hit != null) {
            end = hit.m_82450_();
            if (hit.m_82443_() instanceof LivingEntity target) {
                target.m_6469_(player.m_269291_().m_269075_(player), (float) damage);
                if (player.m_217043_().m_188500_() < fireChance) target.m_20254_(advanced ? 5 : 3);
            }
        }
        if (Config.laserVisualMode == Config.LaserVisualMode.PARTICLE) {
            spawnBeamParticles(level, eyes, dir, eyes.m_82554_(end), player.m_19879_());
        }
    }

    // One dust particle every half block along the beam.
    public void spawnBeamParticles(ServerLevel level, Vec3 eyes, Vec3 dir, double distance, int entityId) {
        for (double d = 0.5D; d < distance; d += 0.5D) {
            Vec3 p = eyes.m_82549_(dir.m_82490_(d));
            level.m_8767_(BEAM, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }
}
