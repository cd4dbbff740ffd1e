// Stand-in for Compound V's ItemReg (Compound V can't be had here): only what this mod calls.
package blueduck.compound_v.registry;

import blueduck.compound_v.Config;
import blueduck.compound_v.effect.CompoundVEffect;
import blueduck.compound_v.util.CompoundVEffectGiver;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

// Compound V's drinks under compound_v:<id>. The host registers ITEMS on the mod bus.
public class ItemReg {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "compound_v");

    public static final RegistryObject<Item> COMPOUND_V = ITEMS.register("compound_v", () -> new Drink(Kind.COMPOUND_V));
    public static final RegistryObject<Item> TEMP_V = ITEMS.register("temp_v", () -> new Drink(Kind.TEMP_V));
    public static final RegistryObject<Item> V1 = ITEMS.register("v1", () -> new Drink(Kind.V1));
    public static final RegistryObject<Item> ANTI_V = ITEMS.register("anti_v", () -> new Drink(Kind.ANTI_V));

    public enum Kind { COMPOUND_V, TEMP_V, V1, ANTI_V }

    // A vial drunk over 32 ticks; its effect lands in finishUsingItem, before LivingEntityUseItemEvent.Finish.
    public static class Drink extends Item {
        private final Kind kind;

        public Drink(Kind kind) {
            super(new Item.Properties().m_41487_(16));
            this.kind = kind;
        }

        @Override public int m_8105_(ItemStack stack) { return 32; } // getUseDuration
        @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; } // getUseAnimation

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { // use
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(player.m_21120_(hand));
        }

        @Override
        public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { // finishUsingItem
            if (!level.f_46443_) {
                String message = drink(entity);
                if (message != null && entity instanceof Player player) player.m_5661_(Component.m_237113_(message), true);
            }
            if (!(entity instanceof Player player && player.m_150110_().f_35937_)) stack.m_41774_(1);
            return stack;
        }

        // Compound V, Temp V and V1 only take on someone without a Compound V effect yet.
        private String drink(LivingEntity entity) {
            if (kind == Kind.ANTI_V || hasCompoundV(entity)) return null; // Anti-V's work (store, strip, resist) is the add-on's own

            double bad = kind == Kind.TEMP_V ? Config.tempVBadOutcomeChance : kind == Kind.COMPOUND_V ? Config.badOutcomeChance : 0.0D;
            List<CompoundVEffectGiver> matrix = entity.m_217043_().m_188500_() < bad ? CompoundVEffectMatrix.FAILURE_MATRIX
                    : kind == Kind.V1 ? CompoundVEffectMatrix.V1_EFFECT_MATRIX : CompoundVEffectMatrix.EFFECT_MATRIX;
            CompoundVEffectGiver giver = CompoundVEffectMatrix.roll(matrix, entity.m_217043_());
            if (giver == null) return null;
            switch (kind) {
                case COMPOUND_V -> giver.apply(entity, true);
                case TEMP_V -> giver.apply(entity, false);
                default -> giver.give(entity, CompoundVEffectGiver.PERMANENT, giver.levels - 1); // V1: strongest level
            }
            return "You feel " + ForgeRegistries.MOB_EFFECTS.getKey(giver.mobEffect).m_135815_() + " take hold.";
        }

        private static boolean hasCompoundV(LivingEntity entity) {
            for (MobEffectInstance instance : entity.m_21220_()) {
                if (instance.m_19544_() instanceof CompoundVEffect) return true;
            }
            return false;
        }
    }
}
