/*
 * Sets up one Forge network channel for the mod and provides the typed send helpers that client
 * and server code call instead of touching the channel directly. register binds each message class
 * to a fixed index and direction, with its encoder, decoder and main-thread handler, and it must
 * run before any helper sends. Helpers with no player parameter build a packet and call
 * sendToServer, so they belong on the client. Helpers taking a ServerPlayer run on the server and
 * pick a PacketDistributor target: PLAYER for data only one player needs, such as screens and HUD
 * values, and TRACKING_ENTITY_AND_SELF or TRACKING_ENTITY for visuals nearby clients must also
 * see. The static CHANNEL is the only state, shared by every caller on whichever side is running.
 */
package com.valdelio.compoundvtweaks;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Every member is static, so callers never create an instance and all of them share the one
 * CHANNEL.
 */
public class FlightNetwork {
    /**
     * This string is both what this side reports as its version and the only value the two
     * acceptance predicates below allow, because they compare with equals; a peer reporting "2"
     * fails both, so it should change whenever the set of registered messages or any packet's byte
     * layout changes.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * newSimpleChannel takes the channel name, the supplier of the local version, then the
     * predicates for versions accepted from clients and from servers; both predicates are the same
     * equals check, so acceptance works the same in each direction and both builds must also share
     * the compound_v_tweaks:main name.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("compound_v_tweaks", "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );

    /**
     * Each messageBuilder call binds a class to an index that is written ahead of its payload, and
     * the receiving side looks the class up by that index. Indices therefore must be unique and
     * identical in client and server builds; they currently run 0 to 48 with no gaps. This must
     * run once, before any send helper, because a class with no index here cannot be encoded onto
     * the channel.
     */
    public static void register() {
        // PLAY_TO_SERVER marks a message only the server handles; one arriving the other way is
        // not handled. consumerMainThread makes Forge run handle on the game's main thread rather
        // than the network thread and mark the packet as handled, so handlers may read and change
        // world and player state directly.
        CHANNEL.messageBuilder(ToggleFlightPacket.class, 0, NetworkDirection.PLAY_TO_SERVER)
            .encoder(ToggleFlightPacket::encode)
            .decoder(ToggleFlightPacket::decode)
            .consumerMainThread(ToggleFlightPacket::handle)
            .add();

        // PLAY_TO_CLIENT handlers run on the client's main thread, so client-only work such as
        // screens and rendering state belongs in their handle methods, never in server code.
        CHANNEL.messageBuilder(SetFlightActivePacket.class, 1, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(SetFlightActivePacket::encode)
            .decoder(SetFlightActivePacket::decode)
            .consumerMainThread(SetFlightActivePacket::handle)
            .add();

        CHANNEL.messageBuilder(SetResearchCategoryPacket.class, 2, NetworkDirection.PLAY_TO_SERVER)
            .encoder(SetResearchCategoryPacket::encode)
            .decoder(SetResearchCategoryPacket::decode)
            .consumerMainThread(SetResearchCategoryPacket::handle)
            .add();

        // Index 3 carries CycleFlightModePacket to the server and index 4 carries
        // SetFlightModePacket to the client; sendCycleFlightMode and sendFlightMode below are the
        // helpers that build each one.
        CHANNEL.messageBuilder(CycleFlightModePacket.class, 3, NetworkDirection.PLAY_TO_SERVER)
            .encoder(CycleFlightModePacket::encode)
            .decoder(CycleFlightModePacket::decode)
            .consumerMainThread(CycleFlightModePacket::handle)
            .add();

        CHANNEL.messageBuilder(SetFlightModePacket.class, 4, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(SetFlightModePacket::encode)
            .decoder(SetFlightModePacket::decode)
            .consumerMainThread(SetFlightModePacket::handle)
            .add();

        CHANNEL.messageBuilder(BoostFlightPacket.class, 5, NetworkDirection.PLAY_TO_SERVER)
            .encoder(BoostFlightPacket::encode)
            .decoder(BoostFlightPacket::decode)
            .consumerMainThread(BoostFlightPacket::handle)
            .add();

        CHANNEL.messageBuilder(OpenGuideScreenPacket.class, 6, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(OpenGuideScreenPacket::encode)
            .decoder(OpenGuideScreenPacket::decode)
            .consumerMainThread(OpenGuideScreenPacket::handle)
            .add();

        CHANNEL.messageBuilder(OpenScannerScreenPacket.class, 7, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(OpenScannerScreenPacket::encode)
            .decoder(OpenScannerScreenPacket::decode)
            .consumerMainThread(OpenScannerScreenPacket::handle)
            .add();

        CHANNEL.messageBuilder(BloodControlPacket.class, 8, NetworkDirection.PLAY_TO_SERVER)
            .encoder(BloodControlPacket::encode)
            .decoder(BloodControlPacket::decode)
            .consumerMainThread(BloodControlPacket::handle)
            .add();

        CHANNEL.messageBuilder(ConstructSkinVisualPacket.class, 9, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ConstructSkinVisualPacket::encode)
            .decoder(ConstructSkinVisualPacket::decode)
            .consumerMainThread(ConstructSkinVisualPacket::handle)
            .add();

        CHANNEL.messageBuilder(SpeedsterSpeedPacket.class, 10, NetworkDirection.PLAY_TO_SERVER)
            .encoder(SpeedsterSpeedPacket::encode)
            .decoder(SpeedsterSpeedPacket::decode)
            .consumerMainThread(SpeedsterSpeedPacket::handle)
            .add();

        CHANNEL.messageBuilder(OpenControlBookScreenPacket.class, 11, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(OpenControlBookScreenPacket::encode)
            .decoder(OpenControlBookScreenPacket::decode)
            .consumerMainThread(OpenControlBookScreenPacket::handle)
            .add();

        CHANNEL.messageBuilder(ControlBookActionPacket.class, 12, NetworkDirection.PLAY_TO_SERVER)
            .encoder(ControlBookActionPacket::encode)
            .decoder(ControlBookActionPacket::decode)
            .consumerMainThread(ControlBookActionPacket::handle)
            .add();

        CHANNEL.messageBuilder(FleshForgeVisualPacket.class, 13, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(FleshForgeVisualPacket::encode)
            .decoder(FleshForgeVisualPacket::decode)
            .consumerMainThread(FleshForgeVisualPacket::handle)
            .add();

        CHANNEL.messageBuilder(BloodWingsVisualPacket.class, 14, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(BloodWingsVisualPacket::encode)
            .decoder(BloodWingsVisualPacket::decode)
            .consumerMainThread(BloodWingsVisualPacket::handle)
            .add();

        CHANNEL.messageBuilder(ToggleFleshForgeWingsPacket.class, 15, NetworkDirection.PLAY_TO_SERVER)
            .encoder(ToggleFleshForgeWingsPacket::encode)
            .decoder(ToggleFleshForgeWingsPacket::decode)
            .consumerMainThread(ToggleFleshForgeWingsPacket::handle)
            .add();

        CHANNEL.messageBuilder(BloodBeastHudPacket.class, 16, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(BloodBeastHudPacket::encode)
            .decoder(BloodBeastHudPacket::decode)
            .consumerMainThread(BloodBeastHudPacket::handle)
            .add();

        CHANNEL.messageBuilder(BloodBeastAbilityPacket.class, 17, NetworkDirection.PLAY_TO_SERVER)
            .encoder(BloodBeastAbilityPacket::encode)
            .decoder(BloodBeastAbilityPacket::decode)
            .consumerMainThread(BloodBeastAbilityPacket::handle)
            .add();

        CHANNEL.messageBuilder(HazmatSuitVisualPacket.class, 18, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(HazmatSuitVisualPacket::encode)
            .decoder(HazmatSuitVisualPacket::decode)
            .consumerMainThread(HazmatSuitVisualPacket::handle)
            .add();

        CHANNEL.messageBuilder(ScannerGlassesRequestPacket.class, 19, NetworkDirection.PLAY_TO_SERVER)
            .encoder(ScannerGlassesRequestPacket::encode)
            .decoder(ScannerGlassesRequestPacket::decode)
            .consumerMainThread(ScannerGlassesRequestPacket::handle)
            .add();

        CHANNEL.messageBuilder(ScannerGlassesScanPacket.class, 20, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ScannerGlassesScanPacket::encode)
            .decoder(ScannerGlassesScanPacket::decode)
            .consumerMainThread(ScannerGlassesScanPacket::handle)
            .add();

        CHANNEL.messageBuilder(ExosuitVisualPacket.class, 21, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ExosuitVisualPacket::encode)
            .decoder(ExosuitVisualPacket::decode)
            .consumerMainThread(ExosuitVisualPacket::handle)
            .add();

        CHANNEL.messageBuilder(ExosuitAbilityPacket.class, 22, NetworkDirection.PLAY_TO_SERVER)
            .encoder(ExosuitAbilityPacket::encode)
            .decoder(ExosuitAbilityPacket::decode)
            .consumerMainThread(ExosuitAbilityPacket::handle)
            .add();

        // Index 23 goes to the server while index 24 is sent back to clients through
        // sendCyberwareInventory or sendCyberwareInventoryTracking, which take an already built
        // packet.
        CHANNEL.messageBuilder(OpenCyberwareInventoryPacket.class, 23, NetworkDirection.PLAY_TO_SERVER)
            .encoder(OpenCyberwareInventoryPacket::encode)
            .decoder(OpenCyberwareInventoryPacket::decode)
            .consumerMainThread(OpenCyberwareInventoryPacket::handle)
            .add();

        CHANNEL.messageBuilder(CyberwareInventorySyncPacket.class, 24, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(CyberwareInventorySyncPacket::encode)
            .decoder(CyberwareInventorySyncPacket::decode)
            .consumerMainThread(CyberwareInventorySyncPacket::handle)
            .add();

        CHANNEL.messageBuilder(CyberwareAbilityPacket.class, 25, NetworkDirection.PLAY_TO_SERVER)
            .encoder(CyberwareAbilityPacket::encode)
            .decoder(CyberwareAbilityPacket::decode)
            .consumerMainThread(CyberwareAbilityPacket::handle)
            .add();

        CHANNEL.messageBuilder(ScrapSpineRigAssistPacket.class, 26, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ScrapSpineRigAssistPacket::encode)
            .decoder(ScrapSpineRigAssistPacket::decode)
            .consumerMainThread(ScrapSpineRigAssistPacket::handle)
            .add();

        CHANNEL.messageBuilder(OreSightPacket.class, 27, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(OreSightPacket::encode)
            .decoder(OreSightPacket::decode)
            .consumerMainThread(OreSightPacket::handle)
            .add();

        CHANNEL.messageBuilder(DimensionalDriftModePacket.class, 28, NetworkDirection.PLAY_TO_SERVER)
            .encoder(DimensionalDriftModePacket::encode)
            .decoder(DimensionalDriftModePacket::decode)
            .consumerMainThread(DimensionalDriftModePacket::handle)
            .add();

        CHANNEL.messageBuilder(BoostFlightHeldPacket.class, 29, NetworkDirection.PLAY_TO_SERVER)
            .encoder(BoostFlightHeldPacket::encode)
            .decoder(BoostFlightHeldPacket::decode)
            .consumerMainThread(BoostFlightHeldPacket::handle)
            .add();

        // The request at index 30 goes to the server; the screen data at index 31 travels the
        // opposite way through sendPowerSelectionScreen, and the choice returns at 32 with its
        // sync at 33.
        CHANNEL.messageBuilder(OpenPowerSelectionRequestPacket.class, 30, NetworkDirection.PLAY_TO_SERVER)
            .encoder(OpenPowerSelectionRequestPacket::encode)
            .decoder(OpenPowerSelectionRequestPacket::decode)
            .consumerMainThread(OpenPowerSelectionRequestPacket::handle)
            .add();

        CHANNEL.messageBuilder(OpenPowerSelectionScreenPacket.class, 31, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(OpenPowerSelectionScreenPacket::encode)
            .decoder(OpenPowerSelectionScreenPacket::decode)
            .consumerMainThread(OpenPowerSelectionScreenPacket::handle)
            .add();

        CHANNEL.messageBuilder(SelectActivePowerPacket.class, 32, NetworkDirection.PLAY_TO_SERVER)
            .encoder(SelectActivePowerPacket::encode)
            .decoder(SelectActivePowerPacket::decode)
            .consumerMainThread(SelectActivePowerPacket::handle)
            .add();

        CHANNEL.messageBuilder(SelectedPowerSyncPacket.class, 33, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(SelectedPowerSyncPacket::encode)
            .decoder(SelectedPowerSyncPacket::decode)
            .consumerMainThread(SelectedPowerSyncPacket::handle)
            .add();

        CHANNEL.messageBuilder(AdvancedLaserHudPacket.class, 34, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(AdvancedLaserHudPacket::encode)
            .decoder(AdvancedLaserHudPacket::decode)
            .consumerMainThread(AdvancedLaserHudPacket::handle)
            .add();

        CHANNEL.messageBuilder(AdvancedLaserIntensityPacket.class, 35, NetworkDirection.PLAY_TO_SERVER)
            .encoder(AdvancedLaserIntensityPacket::encode)
            .decoder(AdvancedLaserIntensityPacket::decode)
            .consumerMainThread(AdvancedLaserIntensityPacket::handle)
            .add();

        CHANNEL.messageBuilder(CrystalChoirHudPacket.class, 36, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(CrystalChoirHudPacket::encode)
            .decoder(CrystalChoirHudPacket::decode)
            .consumerMainThread(CrystalChoirHudPacket::handle)
            .add();

        CHANNEL.messageBuilder(FlightSpeedAdjustPacket.class, 37, NetworkDirection.PLAY_TO_SERVER)
            .encoder(FlightSpeedAdjustPacket::encode)
            .decoder(FlightSpeedAdjustPacket::decode)
            .consumerMainThread(FlightSpeedAdjustPacket::handle)
            .add();

        CHANNEL.messageBuilder(SetFlightSpeedScalePacket.class, 38, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(SetFlightSpeedScalePacket::encode)
            .decoder(SetFlightSpeedScalePacket::decode)
            .consumerMainThread(SetFlightSpeedScalePacket::handle)
            .add();

        CHANNEL.messageBuilder(SetFlightVisualActivePacket.class, 39, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(SetFlightVisualActivePacket::encode)
            .decoder(SetFlightVisualActivePacket::decode)
            .consumerMainThread(SetFlightVisualActivePacket::handle)
            .add();

        CHANNEL.messageBuilder(OpenLaserEyeCalibrationScreenPacket.class, 40, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(OpenLaserEyeCalibrationScreenPacket::encode)
            .decoder(OpenLaserEyeCalibrationScreenPacket::decode)
            .consumerMainThread(OpenLaserEyeCalibrationScreenPacket::handle)
            .add();

        // The update at index 41 carries a LaserEyeOverlaySettings to the server, and the sync at
        // index 42 carries the same settings type to clients along with a value taken from a
        // player.
        CHANNEL.messageBuilder(LaserEyeOverlayUpdatePacket.class, 41, NetworkDirection.PLAY_TO_SERVER)
            .encoder(LaserEyeOverlayUpdatePacket::encode)
            .decoder(LaserEyeOverlayUpdatePacket::decode)
            .consumerMainThread(LaserEyeOverlayUpdatePacket::handle)
            .add();

        CHANNEL.messageBuilder(LaserEyeOverlaySyncPacket.class, 42, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(LaserEyeOverlaySyncPacket::encode)
            .decoder(LaserEyeOverlaySyncPacket::decode)
            .consumerMainThread(LaserEyeOverlaySyncPacket::handle)
            .add();

        CHANNEL.messageBuilder(ColoredLaserBeamPacket.class, 43, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ColoredLaserBeamPacket::encode)
            .decoder(ColoredLaserBeamPacket::decode)
            .consumerMainThread(ColoredLaserBeamPacket::handle)
            .add();

        CHANNEL.messageBuilder(LaserEyeGlowTogglePacket.class, 44, NetworkDirection.PLAY_TO_SERVER)
            .encoder(LaserEyeGlowTogglePacket::encode)
            .decoder(LaserEyeGlowTogglePacket::decode)
            .consumerMainThread(LaserEyeGlowTogglePacket::handle)
            .add();

        CHANNEL.messageBuilder(FlightCinematicPacket.class, 45, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(FlightCinematicPacket::encode)
            .decoder(FlightCinematicPacket::decode)
            .consumerMainThread(FlightCinematicPacket::handle)
            .add();

        CHANNEL.messageBuilder(AlterEgoVisualPacket.class, 46, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(AlterEgoVisualPacket::encode)
            .decoder(AlterEgoVisualPacket::decode)
            .consumerMainThread(AlterEgoVisualPacket::handle)
            .add();

        CHANNEL.messageBuilder(PossessionDrivePacket.class, 47, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(PossessionDrivePacket::encode)
            .decoder(PossessionDrivePacket::decode)
            .consumerMainThread(PossessionDrivePacket::handle)
            .add();

        // Index 48 is the last one assigned, so a new message should take 49; reusing or
        // reordering an index changes the wire format for every message after it.
        CHANNEL.messageBuilder(AlterEgoStrugglePacket.class, 48, NetworkDirection.PLAY_TO_SERVER)
            .encoder(AlterEgoStrugglePacket::encode)
            .decoder(AlterEgoStrugglePacket::decode)
            .consumerMainThread(AlterEgoStrugglePacket::handle)
            .add();
    }

    /**
     * Like every sendToServer helper here, this writes to the client's own connection, so it must
     * only be called on the client; the packet's handler then runs on the server's main thread.
     */
    public static void sendStruggle() {
        CHANNEL.sendToServer(new AlterEgoStrugglePacket());
    }

    /**
     * The packet has no constructor arguments, so any state the server acts on comes from its own
     * records of the sender, not from the message.
     */
    public static void sendToggleFlight() {
        CHANNEL.sendToServer(new ToggleFlightPacket());
    }

    public static void sendToggleFleshForgeWings() {
        CHANNEL.sendToServer(new ToggleFleshForgeWingsPacket());
    }

    /**
     * PLAYER with a supplier delivers to this one player's connection only, so other clients never
     * get this flag; the boolean is placed in the packet unchanged.
     */
    public static void sendFlightActive(ServerPlayer player, boolean active) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SetFlightActivePacket(active));
    }

    /**
     * The mode value is wrapped as given; its encoder decides how a PoweredFlightMode is written
     * to bytes.
     */
    public static void sendFlightMode(ServerPlayer player, PoweredFlightMode mode) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SetFlightModePacket(mode));
    }

    /**
     * The double scale is forwarded without any range check here, so clamping, if any, is up to
     * the caller or the packet.
     */
    public static void sendFlightSpeedScale(ServerPlayer player, double scale) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SetFlightSpeedScalePacket(scale));
    }

    /**
     * TRACKING_ENTITY_AND_SELF reaches every client tracking this player plus the player's own
     * client; each copy carries the same player.m_19879_() value rather than anything about the
     * recipient, alongside visualType.
     */
    public static void sendFlightVisualActive(ServerPlayer player, int visualType) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new SetFlightVisualActivePacket(player.m_19879_(), visualType));
    }

    /**
     * Sent to the same audience as the visual toggle above, with type and duration forwarded
     * unchanged next to the player.m_19879_() value.
     */
    public static void sendFlightCinematic(ServerPlayer player, int type, int duration) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new FlightCinematicPacket(player.m_19879_(), type, duration));
    }

    /**
     * The name string travels with ticks to the player and all clients tracking them, so every one
     * of those clients receives the same text.
     */
    public static void sendAlterEgoVisual(ServerPlayer player, int ticks, String name) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new AlterEgoVisualPacket(player.m_19879_(), ticks, name));
    }

    /**
     * The caller builds the packet, so its contents are fixed before this call; this only routes
     * it to the single given player.
     */
    public static void sendPossessionDrive(ServerPlayer player, PossessionDrivePacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * isRemotePresent reports whether CHANNEL is registered on the far end of the connection
     * reached through f_8906_.f_9742_, which lets server code test a client before sending to it.
     */
    public static boolean clientHasMod(ServerPlayer player) {
        return CHANNEL.isRemotePresent(player.f_8906_.f_9742_);
    }

    /**
     * The direction int is passed through unchanged; how its sign or size is read belongs to the
     * packet's handler, and the same holds for the other direction helpers below.
     */
    public static void sendFlightSpeedAdjust(int direction) {
        CHANNEL.sendToServer(new FlightSpeedAdjustPacket(direction));
    }

    public static void sendCycleFlightMode() {
        CHANNEL.sendToServer(new CycleFlightModePacket());
    }

    /**
     * BoostFlightPacket carries no fields, while BoostFlightHeldPacket below sends a held flag, so
     * the two can report a single press and a held state separately.
     */
    public static void sendBoostFlight() {
        CHANNEL.sendToServer(new BoostFlightPacket());
    }

    public static void sendBoostFlightHeld(boolean held) {
        CHANNEL.sendToServer(new BoostFlightHeldPacket(held));
    }

    /**
     * Calling this is the same as calling sendBloodControl(true); both use BloodControlPacket's
     * boolean constructor.
     */
    public static void sendBloodControl() {
        CHANNEL.sendToServer(new BloodControlPacket(true));
    }

    public static void sendBloodControl(boolean holding) {
        CHANNEL.sendToServer(new BloodControlPacket(holding));
    }

    /**
     * This uses BloodControlPacket's int constructor with the value 2, a different overload from
     * the boolean ones above, so the same message class and index serve a second kind of request.
     */
    public static void sendActivePowerSpecial() {
        CHANNEL.sendToServer(new BloodControlPacket(2));
    }

    public static void sendSpeedsterSpeedAdjust(int direction) {
        CHANNEL.sendToServer(new SpeedsterSpeedPacket(direction));
    }

    public static void sendDimensionalDriftModeAdjust(int direction) {
        CHANNEL.sendToServer(new DimensionalDriftModePacket(direction));
    }

    public static void sendBloodBeastAbilityCycle(int direction) {
        CHANNEL.sendToServer(new BloodBeastAbilityPacket(direction));
    }

    public static void sendExosuitAbilityCycle(int direction) {
        CHANNEL.sendToServer(new ExosuitAbilityPacket(direction));
    }

    public static void sendAdvancedLaserIntensityAdjust(int direction) {
        CHANNEL.sendToServer(new AdvancedLaserIntensityPacket(direction));
    }

    /**
     * The settings object is wrapped as given; which of its fields reach the server is decided by
     * LaserEyeOverlayUpdatePacket's encoder.
     */
    public static void sendLaserEyeOverlayUpdate(LaserEyeOverlaySettings settings) {
        CHANNEL.sendToServer(new LaserEyeOverlayUpdatePacket(settings));
    }

    public static void sendLaserEyeGlowToggle() {
        CHANNEL.sendToServer(new LaserEyeGlowTogglePacket());
    }

    public static void sendOpenCyberwareInventory() {
        CHANNEL.sendToServer(new OpenCyberwareInventoryPacket());
    }

    public static void sendCyberwareAbility() {
        CHANNEL.sendToServer(new CyberwareAbilityPacket());
    }

    public static void sendOpenPowerSelection() {
        CHANNEL.sendToServer(new OpenPowerSelectionRequestPacket());
    }

    /**
     * The id string is forwarded as is; nothing here checks it against the ids the server offered
     * in OpenPowerSelectionScreenPacket.
     */
    public static void sendSelectActivePower(String id) {
        CHANNEL.sendToServer(new SelectActivePowerPacket(id));
    }

    /**
     * The action int and value string travel together in one packet, so the handler receives both
     * at once.
     */
    public static void sendControlBookAction(int action, String value) {
        CHANNEL.sendToServer(new ControlBookActionPacket(action, value));
    }

    public static void sendResearchCategory(int category) {
        CHANNEL.sendToServer(new SetResearchCategoryPacket(category));
    }

    /**
     * Server-to-client like the other screen helpers; the page number is forwarded unchanged to
     * this player only.
     */
    public static void sendGuideScreen(ServerPlayer player, int page) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenGuideScreenPacket(page));
    }

    public static void sendControlBookScreen(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenControlBookScreenPacket());
    }

    /**
     * The three arguments go into one packet so the scanner screen gets the target name and both
     * lists together in a single message.
     */
    public static void sendScannerScreen(ServerPlayer player, String targetName, List<String> powers,
            List<String> statuses) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenScannerScreenPacket(targetName, powers, statuses));
    }

    public static void sendOpenLaserEyeCalibration(ServerPlayer player, LaserEyeOverlaySettings settings) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenLaserEyeCalibrationScreenPacket(settings));
    }

    /**
     * Broadcasts this player's own settings to the player and every client tracking them, tagged
     * with the player's m_19879_() value.
     */
    public static void sendLaserEyeOverlaySync(ServerPlayer player, LaserEyeOverlaySettings settings) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new LaserEyeOverlaySyncPacket(player.m_19879_(), settings));
    }

    /**
     * Unlike the broadcast above, only recipient gets this packet, while its tagged value comes
     * from target, so one client can learn another player's settings without the others receiving
     * a duplicate.
     */
    public static void sendLaserEyeOverlaySyncTo(ServerPlayer recipient, ServerPlayer target,
            LaserEyeOverlaySettings settings) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> recipient),
            new LaserEyeOverlaySyncPacket(target.m_19879_(), settings));
    }

    /**
     * The three components of hit go into the packet as separate values in the order f_82479_,
     * f_82480_, f_82481_, and the color comes from settings.red, settings.green and settings.blue
     * as they stand when this is called.
     */
    public static void sendColoredLaserBeam(ServerPlayer player, Vec3 hit, LaserEyeOverlaySettings settings,
            float widthScale, int ticks) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new ColoredLaserBeamPacket(player.m_19879_(), hit.f_82479_, hit.f_82480_, hit.f_82481_,
                settings.red, settings.green, settings.blue, widthScale, ticks));
    }

    /**
     * TRACKING_ENTITY reaches clients tracking the entity but not the entity itself, so if it is a
     * player that player's own client gets no copy; this overload works for any Entity and takes
     * the color as three ints.
     */
    public static void sendColoredLaserBeam(Entity entity, Vec3 hit, int red, int green, int blue, float widthScale,
            int ticks) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity),
            new ColoredLaserBeamPacket(entity.m_19879_(), hit.f_82479_, hit.f_82480_, hit.f_82481_, red, green, blue, widthScale, ticks));
    }

    public static void sendScannerGlassesRequest() {
        CHANNEL.sendToServer(new ScannerGlassesRequestPacket());
    }

    /**
     * The scan result is built by the caller and sent only to the player who asked, not to players
     * nearby.
     */
    public static void sendScannerGlassesScan(ServerPlayer player, ScannerGlassesScanPacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Two overloads share the same audience; this one leaves amplifier to whatever the
     * three-argument FleshForgeVisualPacket constructor uses.
     */
    public static void sendFleshForgeVisual(ServerPlayer player, FleshForgeMode mode, int ticks) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new FleshForgeVisualPacket(player.m_19879_(), mode, ticks));
    }

    /**
     * Same as the overload above but passes an explicit amplifier into the four-argument
     * constructor.
     */
    public static void sendFleshForgeVisual(ServerPlayer player, FleshForgeMode mode, int ticks, int amplifier) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new FleshForgeVisualPacket(player.m_19879_(), mode, ticks, amplifier));
    }

    /**
     * Goes to the player and everyone tracking them; the overload below sends the same kind of
     * packet to one recipient only.
     */
    public static void sendBloodWingsVisual(ServerPlayer player, boolean active, boolean flying, int ticks) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new BloodWingsVisualPacket(player.m_19879_(), active, flying, ticks));
    }

    /**
     * Only recipient gets the packet while its tagged value comes from target, mirroring
     * sendLaserEyeOverlaySyncTo.
     */
    public static void sendBloodWingsVisual(ServerPlayer recipient, ServerPlayer target, boolean active, boolean flying, int ticks) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> recipient),
                new BloodWingsVisualPacket(target.m_19879_(), active, flying, ticks));
    }

    /**
     * Color and ticks are forwarded to the player and all tracking clients with no range check
     * here.
     */
    public static void sendConstructSkinVisual(ServerPlayer player, int color, int ticks) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new ConstructSkinVisualPacket(player.m_19879_(), color, ticks));
    }

    /**
     * HUD data goes by PLAYER to its owner only, and the packet carries no player value because
     * the recipient is the one it describes.
     */
    public static void sendBloodBeastHud(ServerPlayer player, int frenzy, int suitTicks, String action, int ticks) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new BloodBeastHudPacket(frenzy, suitTicks, action, ticks));
    }

    /**
     * Sent to the player and all tracking clients so they all receive the same active flag, hit
     * count and ticks.
     */
    public static void sendHazmatSuitVisual(ServerPlayer player, boolean active, int hits, int ticks) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new HazmatSuitVisualPacket(player.m_19879_(), active, hits, ticks));
    }

    /**
     * Same audience as the hazmat visual; the selected ability index is forwarded unchanged.
     */
    public static void sendExosuitVisual(ServerPlayer player, boolean active, int selectedAbility, int ticks) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new ExosuitVisualPacket(player.m_19879_(), active, selectedAbility, ticks));
    }

    /**
     * The same packet type has two routes: this one reaches only the owning player, while the next
     * also reaches clients tracking them.
     */
    public static void sendCyberwareInventory(ServerPlayer player, CyberwareInventorySyncPacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * TRACKING_ENTITY_AND_SELF sends the caller's packet to the player and every client tracking
     * them.
     */
    public static void sendCyberwareInventoryTracking(ServerPlayer player, CyberwareInventorySyncPacket packet) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), packet);
    }

    /**
     * Ticks are sent with the player's m_19879_() value to the player and all tracking clients.
     */
    public static void sendScrapSpineRigAssist(ServerPlayer player, int ticks) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new ScrapSpineRigAssistPacket(player.m_19879_(), ticks));
    }

    /**
     * The marks list is wrapped as given and sent to this one player alone, so no other client
     * receives these marks.
     */
    public static void sendOreSight(ServerPlayer player, List<OreSightPacket.Mark> marks) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OreSightPacket(marks));
    }

    /**
     * The lists, the selected id and maxSlots travel in one packet so the selection screen opens
     * with all of its data from a single message.
     */
    public static void sendPowerSelectionScreen(ServerPlayer player, List<String> ids, List<String> names,
            List<Boolean> activeFlags, String selectedId, int maxSlots) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new OpenPowerSelectionScreenPacket(ids, names, activeFlags, selectedId, maxSlots));
    }

    /**
     * Sends only the chosen id to its owner, far less than the full screen packet above.
     */
    public static void sendSelectedPower(ServerPlayer player, String selectedId) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SelectedPowerSyncPacket(selectedId));
    }

    /**
     * Like the other HUD senders, this goes to one player by PLAYER and carries charge, heat,
     * status and ticks with no player value.
     */
    public static void sendAdvancedLaserHud(ServerPlayer player, int charge, int heat, String status, int ticks) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new AdvancedLaserHudPacket(charge, heat, status, ticks));
    }

    /**
     * Same pattern as the laser HUD: four values for the owning player's HUD only, never broadcast
     * to tracking clients.
     */
    public static void sendCrystalChoirHud(ServerPlayer player, int resonance, int cathedralTicks, String action, int ticks) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new CrystalChoirHudPacket(resonance, cathedralTicks, action, ticks));
    }
}
