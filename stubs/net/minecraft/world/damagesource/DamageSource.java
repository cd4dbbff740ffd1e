// Stand-in for Minecraft's DamageSource (Minecraft can't be had here): only what this mod calls.
// A source keeps its damage type id (vanilla ids such as "player_attack", "magic") and its two entities.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import java.util.Set;

public class DamageSource {
    private static final Set<String> FIRE = Set.of("in_fire", "on_fire", "lava", "hot_floor", "fireball", "unattributed_fireball", "lightning_bolt");
    private static final Set<String> BYPASSES_INVULNERABILITY = Set.of("fell_out_of_world", "generic_kill");

    private final String type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(String type, Entity entity) { this(type, entity, entity); }

    public DamageSource(String type) { this(type, null, null); }

    public Entity m_7639_() { return causingEntity; } // getEntity (who is to blame)
    public Entity m_7640_() { return directEntity; } // getDirectEntity (what hit)
    public boolean m_19378_() { return BYPASSES_INVULNERABILITY.contains(type); } // bypasses invulnerability (creative, invulnerable flag)
    public boolean m_19384_() { return FIRE.contains(type); } // isFire

    @Override
    public String toString() { return "DamageSource (" + type + ")"; }
}
