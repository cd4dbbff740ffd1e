/*
 * Holds one player's laser eye overlay options: an enabled flag, three offsets, a size and an RGB
 * color. clamped() keeps values inside fixed ranges, and toTag, fromTag, save, encode and decode
 * all apply it, while defaults() and copy() return values unchanged. Settings are stored under
 * ROOT_TAG inside the PlayerPersisted compound of the player's persistent data. Over the network
 * the same fields travel in a fixed order.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;

public class LaserEyeOverlaySettings {
    private static final String ROOT_TAG = "compound_v_tweaks.laser_eye_overlay";

    public boolean enabled;
    public double offsetX;
    public double offsetY;
    public double offsetZ;
    public double size;
    public int red;
    public int green;
    public int blue;

    public LaserEyeOverlaySettings(boolean enabled, double offsetX, double offsetY, double offsetZ, double size, int red, int green, int blue) {
        this.enabled = enabled;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.size = size;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Offsets and size come from config and are not clamped here, so a config value outside the
     * ranges passes through read() unchanged when no stored tag exists.
     */
    public static LaserEyeOverlaySettings defaults() {
        return new LaserEyeOverlaySettings(
                true,
                CompoundVAddonConfig.LASER_EYE_GLOW_OFFSET_X.get(),
                CompoundVAddonConfig.LASER_EYE_GLOW_OFFSET_Y.get(),
                CompoundVAddonConfig.LASER_EYE_GLOW_OFFSET_Z.get(),
                CompoundVAddonConfig.LASER_EYE_GLOW_SIZE.get(),
                255,
                32,
                24
        );
    }

    public LaserEyeOverlaySettings copy() {
        return new LaserEyeOverlaySettings(this.enabled, this.offsetX, this.offsetY, this.offsetZ, this.size, this.red, this.green, this.blue);
    }

    /**
     * Ranges: offsetX 0.02 to 0.28, offsetY -0.34 to 0.08, offsetZ -0.34 to -0.2, size 0.015 to
     * 0.18, and each color 0 to 255. Example: offsetZ -0.1 becomes -0.2 and red 300 becomes 255. A
     * new object is returned, and this one is left as is.
     */
    public LaserEyeOverlaySettings clamped() {
        return new LaserEyeOverlaySettings(
                this.enabled,
                Mth.m_14008_(this.offsetX, 0.02, 0.28),
                Mth.m_14008_(this.offsetY, -0.34, 0.08),
                Mth.m_14008_(this.offsetZ, -0.34, -0.2),
                Mth.m_14008_(this.size, 0.015, 0.18),
                Mth.m_14045_(this.red, 0, 255),
                Mth.m_14045_(this.green, 0, 255),
                Mth.m_14045_(this.blue, 0, 255)
        );
    }

    public CompoundTag toTag() {
        LaserEyeOverlaySettings settings = this.clamped();
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("enabled", settings.enabled);
        tag.m_128347_("offsetX", settings.offsetX);
        tag.m_128347_("offsetY", settings.offsetY);
        tag.m_128347_("offsetZ", settings.offsetZ);
        tag.m_128347_("size", settings.size);
        tag.m_128405_("red", settings.red);
        tag.m_128405_("green", settings.green);
        tag.m_128405_("blue", settings.blue);
        return tag;
    }

    /**
     * A null or empty tag returns the unclamped defaults. Otherwise each key falls back to its
     * default when it is missing or stored with another type, and enabled stays true unless a
     * matching boolean key says false.
     */
    public static LaserEyeOverlaySettings fromTag(CompoundTag tag) {
        LaserEyeOverlaySettings defaults = defaults();
        if (tag == null || tag.m_128456_()) {
            return defaults;
        }

        return new LaserEyeOverlaySettings(
                !tag.m_128425_("enabled", 1) || tag.m_128471_("enabled"),
                tag.m_128425_("offsetX", 6) ? tag.m_128459_("offsetX") : defaults.offsetX,
                tag.m_128425_("offsetY", 6) ? tag.m_128459_("offsetY") : defaults.offsetY,
                tag.m_128425_("offsetZ", 6) ? tag.m_128459_("offsetZ") : defaults.offsetZ,
                tag.m_128425_("size", 6) ? tag.m_128459_("size") : defaults.size,
                tag.m_128425_("red", 3) ? tag.m_128451_("red") : defaults.red,
                tag.m_128425_("green", 3) ? tag.m_128451_("green") : defaults.green,
                tag.m_128425_("blue", 3) ? tag.m_128451_("blue") : defaults.blue
        ).clamped();
    }

    public static LaserEyeOverlaySettings read(ServerPlayer player) {
        CompoundTag persistedRoot = player.getPersistentData();
        CompoundTag persisted = persistedRoot.m_128469_("PlayerPersisted");
        if (persisted.m_128425_(ROOT_TAG, 10)) {
            return fromTag(persisted.m_128469_(ROOT_TAG));
        }

        return defaults();
    }

    public static void save(ServerPlayer player, LaserEyeOverlaySettings settings) {
        CompoundTag persistedRoot = player.getPersistentData();
        // Putting persisted back under PlayerPersisted keeps the write on the root whether or not
        // the compound returned here was already stored there. read() uses the same path.
        CompoundTag persisted = persistedRoot.m_128469_("PlayerPersisted");
        persisted.m_128365_(ROOT_TAG, settings.clamped().toTag());
        persistedRoot.m_128365_("PlayerPersisted", persisted);
    }

    /**
     * Field order here must match decode exactly: the flag, four doubles, then the three color
     * ints.
     */
    public void encode(FriendlyByteBuf buffer) {
        LaserEyeOverlaySettings settings = this.clamped();
        buffer.writeBoolean(settings.enabled);
        buffer.writeDouble(settings.offsetX);
        buffer.writeDouble(settings.offsetY);
        buffer.writeDouble(settings.offsetZ);
        buffer.writeDouble(settings.size);
        buffer.m_130130_(settings.red);
        buffer.m_130130_(settings.green);
        buffer.m_130130_(settings.blue);
    }

    /**
     * Clamping after reading limits whatever values arrive over the network.
     */
    public static LaserEyeOverlaySettings decode(FriendlyByteBuf buffer) {
        return new LaserEyeOverlaySettings(
                buffer.readBoolean(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_()
        ).clamped();
    }
}
