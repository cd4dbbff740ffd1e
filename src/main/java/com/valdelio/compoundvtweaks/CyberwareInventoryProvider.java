/*
 * Attaches a per-player cyberware inventory as a Forge capability and saves it as NBT. Each
 * provider builds one inventory and hands it out through a lazy optional, so every lookup through
 * getCapability or the static get sees that same instance. The capability type has to be
 * registered through register during the capability registration event before CAPABILITY can be
 * used. Saving and loading pass straight through to the inventory's own NBT methods.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

public class CyberwareInventoryProvider implements INBTSerializable<CompoundTag>, ICapabilityProvider {
    public static final ResourceLocation ID = new ResourceLocation("compound_v_tweaks", "cyberware_inventory");
    public static final Capability<CyberwareInventory> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {
    });

    private final CyberwareInventory inventory = new CyberwareInventory();
    private final LazyOptional<CyberwareInventory> optional = LazyOptional.of(() -> inventory);

    /**
     * Only server-side players become the owner; on the client the inventory is created without
     * one.
     */
    public CyberwareInventoryProvider(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            inventory.setOwner(serverPlayer);
        }
    }

    public static void register(RegisterCapabilitiesEvent event) {
        event.register(CyberwareInventory.class);
    }

    public static LazyOptional<CyberwareInventory> get(Player player) {
        return player.getCapability(CAPABILITY);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // The side argument is ignored, and any other capability gets an empty optional.
        return cap == CAPABILITY ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return inventory.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        inventory.deserializeNBT(tag);
    }
}
