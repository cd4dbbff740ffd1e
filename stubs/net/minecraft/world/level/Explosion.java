// Stand-in for Minecraft's Explosion (Minecraft can't be had here): a plain sphere, no rays.
// explode() picks the blocks within the radius whose resistance the blast beats and the entities within twice
// the radius; finalizeExplosion() removes those blocks (DESTROY drops them all, DESTROY_WITH_DECAY one in radius).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final Map<Entity, Vec3> hitEntities = new LinkedHashMap<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction interaction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = interaction;
    }

    public void m_46061_() { // explode: pick the blocks and hurt the entities
        int reach = (int) Math.ceil(radius);
        BlockPos center = BlockPos.m_274561_(x, y, z);
        if (blockInteraction != BlockInteraction.KEEP) {
            for (int dx = -reach; dx <= reach; dx++) {
                for (int dy = -reach; dy <= reach; dy++) {
                    for (int dz = -reach; dz <= reach; dz++) {
                        BlockPos pos = center.m_7918_(dx, dy, dz);
                        double distance = Math.sqrt((pos.m_123341_() + 0.5 - x) * (pos.m_123341_() + 0.5 - x)
                                + (pos.m_123342_() + 0.5 - y) * (pos.m_123342_() + 0.5 - y)
                                + (pos.m_123343_() + 0.5 - z) * (pos.m_123343_() + 0.5 - z));
                        if (distance > radius) continue;
                        BlockState state = level.m_8055_(pos);
                        if (state.m_60795_()) continue;
                        float resistance = state.m_60734_().m_7325_();
                        float power = radius * (1.0F - (float) (distance / radius)) * 1.3F;
                        // This stub picks blocks by distance and resistance alone, with no rays
                        // and no random blast strength as Minecraft uses, so blocks shielded by
                        // stronger ones still break.
                        if (resistance >= 0.0F && power > (resistance + 0.3F) * 0.3F) toBlow.add(pos);
                    }
                }
            }
        }
        double reachEntities = radius * 2.0D;
        AABB box = new AABB(x - reachEntities, y - reachEntities, z - reachEntities, x + reachEntities, y + reachEntities, z + reachEntities);
        for (Entity entity : level.m_45933_(source, box)) {
            double distance = Math.sqrt(entity.m_20275_(x, y, z));
            if (distance > reachEntities || distance == 0.0D) continue;
            double impact = 1.0D - distance / reachEntities;
            Vec3 push = new Vec3(entity.m_20185_() - x, entity.m_20188_() - y, entity.m_20189_() - z).m_82541_().m_82490_(impact);
            hitEntities.put(entity, push);
        }
    }

    /** Hurts and pushes the entities picked by explode (ExplosionEvent.Detonate may have changed the list first). */
    public void hurtEntities(List<Entity> entities) {
        double reachEntities = radius * 2.0D;
        for (Entity entity : entities) {
            double distance = Math.sqrt(entity.m_20275_(x, y, z));
            double impact = Math.max(0.0D, 1.0D - distance / reachEntities);
            // Damage here ignores how much of the entity the blast can see and is not rounded down
            // to a whole number, while Minecraft applies both.
            float damage = (float) ((impact * impact + impact) / 2.0D * 7.0D * reachEntities + 1.0D);
            entity.m_6469_(level.m_269111_().m_269093_(this), damage);
            Vec3 push = hitEntities.getOrDefault(entity, Vec3.f_82478_);
            entity.m_20256_(entity.m_20184_().m_82549_(push));
        }
    }

    public void m_46075_(boolean spawnParticles) { // finalizeExplosion: remove the picked blocks
        for (BlockPos pos : toBlow) {
            if (level.m_8055_(pos).m_60795_()) continue;
            boolean drop = blockInteraction == BlockInteraction.DESTROY
                    || blockInteraction == BlockInteraction.DESTROY_WITH_DECAY && level.f_46441_.m_188501_() < 1.0F / radius;
            level.m_46953_(pos, drop, null);
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                // Any block that is not air below allows fire here, where Minecraft asks for a
                // solid block beneath.
                if (level.f_46441_.m_188503_(3) == 0 && level.m_8055_(pos).m_60795_() && !level.m_8055_(pos.m_7495_()).m_60795_()) {
                    level.m_46597_(pos, Blocks.f_50083_.m_49966_());
                }
            }
        }
    }

    public List<BlockPos> m_46081_() { return toBlow; } // getToBlow

    public List<Entity> hitEntities() { return new ArrayList<>(hitEntities.keySet()); }

    public Entity m_252906_() { return source; } // getDirectSourceEntity

    public LivingEntity m_253049_() { // getIndirectSourceEntity
        return source instanceof LivingEntity living ? living : null;
    }

    public float radius() { return radius; }

    public BlockInteraction blockInteraction() { return blockInteraction; }

    public enum BlockInteraction {
        KEEP, DESTROY, DESTROY_WITH_DECAY
    }
}
