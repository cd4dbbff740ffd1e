// Stand-in for Minecraft's Mob (Minecraft can't be had here): goals and target goals run each server tick,
// a target (setTarget posts LivingChangeTargetEvent), navigation/move/look/jump controls, persistence, no-AI flag.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

import java.util.EnumMap;
import java.util.Map;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector(); // goalSelector
    public final GoalSelector f_21346_ = new GoalSelector(); // targetSelector
    protected int f_21364_; // xpReward
    protected final LookControl f_21365_; // lookControl
    protected final MoveControl f_21342_; // moveControl
    protected final JumpControl f_21343_; // jumpControl
    protected final PathNavigation f_21344_; // navigation
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private boolean aggressive;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21343_ = new JumpControl(this);
        this.f_21344_ = new PathNavigation(this, level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() { // createMobAttributes
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    protected void m_8099_() { } // registerGoals

    public LivingEntity m_5448_() { return target; } // getTarget

    public void m_6710_(LivingEntity newTarget) { // setTarget
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        this.target = event.getNewTarget();
    }

    public LookControl m_21563_() { return f_21365_; } // getLookControl
    public MoveControl m_21566_() { return f_21342_; } // getMoveControl
    public JumpControl m_21569_() { return f_21343_; } // getJumpControl
    public PathNavigation m_21573_() { return f_21344_; } // getNavigation

    @Override public boolean m_21525_() { return noAi; } // isNoAi
    public void m_21557_(boolean noAi) { this.noAi = noAi; } // setNoAi
    public void m_21561_(boolean aggressive) { this.aggressive = aggressive; } // setAggressive
    public void m_21530_() { persistenceRequired = true; } // setPersistenceRequired
    public boolean m_6785_(double distance) { return true; } // removeWhenFarAway
    protected boolean m_8028_() { return false; } // shouldDespawnInPeaceful
    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); } // setDropChance
    public float dropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085F); }

    /** Called by the spawner before adding a mob; plain mobs keep their state as it is. */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) { // finalizeSpawn
        // Minecraft's finalizeSpawn also adds a random follow-range modifier and may make the mob
        // left-handed, but this stub returns the data and changes nothing.
        return data;
    }

    /** Runs the target goals, the goals, then navigation and the controls. */
    @Override
    protected void m_6140_() { // serverAiStep
        if (m_9236_().f_46443_) return;
        if (target != null && !target.m_6084_()) target = null;
        // Minecraft's step also updates sensing, runs customServerAiStep and does a full goal
        // evaluation only every other tick, but this stub skips the first two and runs both
        // selectors in full on every call.
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
        f_21343_.m_8124_();
    }

    /** A mob drops each equipped stack whose drop chance (default 0.085; above 1 = always) wins the roll. */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) { // dropCustomDeathLoot
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = dropChance(slot);
            // The looting argument is ignored here, while Minecraft lowers the roll by 0.01 per
            // looting level; this stub also does not skip stacks with curse of vanishing or damage
            // stacks whose chance is 1 or less, as Minecraft does.
            if (!stack.m_41619_() && (chance > 1.0F || (recentlyHit && f_19796_.m_188501_() < chance))) {
                queueDrop(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        // Only these two flags are saved and read back, while Minecraft's Mob also stores
        // equipment, drop chances, handedness, loot pickup and leash data.
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("NoAI", noAi);
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
    }
}
