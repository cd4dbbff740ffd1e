// Stand-in for Minecraft's DamageSources (Minecraft can't be had here): only what this mod calls.
// Got through Level.m_269111_() or Entity.m_269291_(); each factory names the vanilla damage type id.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;

public class DamageSources {
    public DamageSource m_269264_() { return new DamageSource("generic"); } // generic
    public DamageSource m_269425_() { return new DamageSource("magic"); } // magic
    public DamageSource m_269549_() { return new DamageSource("on_fire"); } // onFire
    public DamageSource m_268989_() { return new DamageSource("fall"); } // fall
    public DamageSource m_269251_() { return new DamageSource("wither"); } // wither
    public DamageSource m_269064_() { return new DamageSource("starve"); } // starve
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob_attack", mob); } // mobAttack
    public DamageSource m_269075_(Player player) { return new DamageSource("player_attack", player); } // playerAttack
    public DamageSource m_269104_(Entity thrown, Entity thrower) { return new DamageSource("thrown", thrown, thrower); } // thrown
    public DamageSource m_269299_(Entity projectile, LivingEntity shooter) { return new DamageSource("mob_projectile", projectile, shooter); } // mobProjectile
    public DamageSource m_269418_(Entity arrow, Entity shooter) { return new DamageSource("arrow", arrow, shooter); } // arrow
    public DamageSource m_269036_(Entity direct, Entity causing) { return new DamageSource("indirect_magic", direct, causing); } // indirectMagic
    public DamageSource m_269374_(Entity thorned) { return new DamageSource("thorns", thorned); } // thorns
    public DamageSource m_269285_(Entity source) { return new DamageSource("sonic_boom", source); } // sonicBoom
    public DamageSource m_269093_(Explosion explosion) { // explosion
        Entity direct = explosion == null ? null : explosion.m_252906_();
        Entity causing = explosion == null ? null : explosion.m_253049_();
        return new DamageSource(causing != null ? "player_explosion" : "explosion", direct, causing);
    }
}
