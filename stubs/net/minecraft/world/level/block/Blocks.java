// Stand-in for Minecraft's Blocks (Minecraft can't be had here): only the blocks this mod names, each registered under its vanilla id.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block f_50016_ = register("air", new AirBlock(Properties.m_284310_().m_60910_().m_280170_().m_60996_()));
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50122_ = register("granite", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50228_ = register("diorite", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50281_ = register("polished_diorite", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50334_ = register("andesite", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50387_ = register("polished_andesite", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_().m_284180_(MapColor.DIRT).m_60978_(0.5F).m_60918_(SoundType.f_56739_)));
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_().m_284180_(MapColor.DIRT).m_60978_(0.5F).m_60918_(SoundType.f_56739_)));
    public static final Block f_50546_ = register("coarse_dirt", new Block(Properties.m_284310_().m_284180_(MapColor.DIRT).m_60978_(0.5F).m_60918_(SoundType.f_56739_)));
    public static final Block f_50599_ = register("podzol", new Block(Properties.m_284310_().m_284180_(MapColor.DIRT).m_60978_(0.5F).m_60918_(SoundType.f_56739_)));
    public static final Block f_50652_ = register("cobblestone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(2.0F, 6.0F)));
    public static final Block f_50752_ = register("bedrock", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(-1.0F, 3600000.0F)));
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_, Properties.m_284310_().m_284180_(MapColor.WATER).m_60910_().m_280170_().m_60978_(100.0F)));
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.f_76195_, Properties.m_284310_().m_284180_(MapColor.FIRE).m_60910_().m_280170_().m_60978_(100.0F).m_60953_(state -> 15)));
    public static final Block f_49992_ = register("sand", new Block(Properties.m_284310_().m_284180_(MapColor.SAND).m_60978_(0.5F).m_60918_(SoundType.f_56746_)));
    public static final Block f_49993_ = register("red_sand", new Block(Properties.m_284310_().m_284180_(MapColor.SAND).m_60978_(0.5F).m_60918_(SoundType.f_56746_)));
    public static final Block f_49994_ = register("gravel", new Block(Properties.m_284310_().m_284180_(MapColor.SAND).m_60978_(0.5F).m_60918_(SoundType.f_56746_)));
    public static final Block f_49995_ = register("gold_ore", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(3.0F, 3.0F)));
    public static final Block f_49996_ = register("iron_ore", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(3.0F, 3.0F)));
    public static final Block f_152467_ = register("deepslate_gold_ore", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(4.5F, 3.0F)));
    public static final Block f_152468_ = register("deepslate_iron_ore", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(4.5F, 3.0F)));
    public static final Block f_152505_ = register("copper_ore", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(3.0F, 3.0F)));
    public static final Block f_152506_ = register("deepslate_copper_ore", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(4.5F, 3.0F)));
    public static final Block f_152550_ = register("deepslate", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(3.0F, 6.0F)));
    public static final Block f_152551_ = register("cobbled_deepslate", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(3.0F, 6.0F)));
    public static final Block f_152490_ = register("amethyst_block", new Block(Properties.m_284310_().m_60999_().m_60978_(1.5F)));
    public static final Block f_152491_ = register("budding_amethyst", new Block(Properties.m_284310_().m_60999_().m_60978_(1.5F)));
    public static final Block f_152496_ = register("tuff", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_152481_ = register("calcite", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_152499_ = register("powder_snow", new Block(Properties.m_284310_().m_284180_(MapColor.f_283811_).m_60978_(0.2F).m_60918_(SoundType.f_56745_)));
    public static final Block f_152501_ = register("exposed_copper", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_152502_ = register("weathered_copper", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_152503_ = register("oxidized_copper", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_152504_ = register("copper_block", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_152507_ = register("exposed_cut_copper", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_152508_ = register("weathered_cut_copper", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_152509_ = register("oxidized_cut_copper", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_152510_ = register("cut_copper", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_152572_ = register("waxed_weathered_copper", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_152573_ = register("waxed_oxidized_copper", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_152574_ = register("waxed_exposed_copper", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_152575_ = register("waxed_exposed_cut_copper", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_152576_ = register("waxed_weathered_cut_copper", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_152577_ = register("waxed_oxidized_cut_copper", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_152544_ = register("moss_block", new Block(Properties.m_284310_().m_284180_(MapColor.DIRT).m_60978_(0.5F).m_60918_(SoundType.f_56739_)));
    public static final Block f_152549_ = register("rooted_dirt", new Block(Properties.m_284310_().m_284180_(MapColor.DIRT).m_60978_(0.5F).m_60918_(SoundType.f_56739_)));
    public static final Block f_152480_ = register("light", new LightBlock(Properties.m_284310_().m_60910_().m_280170_().m_60913_(-1.0F, 3600000.8F).m_60953_(state -> state.m_61143_(LightBlock.f_153657_))));
    public static final Block f_152477_ = register("magma_cauldron", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_152470_ = register("smooth_basalt", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_152471_ = register("dripstone_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_152498_ = register("tinted_glass", new Block(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.f_56744_).m_60955_()));
    public static final Block f_152542_ = register("polished_deepslate", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(3.0F, 6.0F)));
    public static final Block f_152555_ = register("deepslate_tiles", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(3.0F, 6.0F)));
    public static final Block f_152559_ = register("deepslate_bricks", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(3.0F, 6.0F)));
    public static final Block f_152589_ = register("chiseled_deepslate", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(3.0F, 6.0F)));
    public static final Block f_152593_ = register("raw_gold_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(3.0F, 3.0F)));
    public static final Block f_220855_ = register("mud_bricks", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_220864_ = register("mud", new Block(Properties.m_284310_().m_284180_(MapColor.DIRT).m_60978_(0.5F).m_60918_(SoundType.f_56739_)));
    public static final Block f_244299_ = register("chiseled_bookshelf", new Block(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60978_(2.5F).m_60918_(SoundType.f_56736_).m_278183_()));
    public static final Block f_50033_ = register("cobweb", new Block(Properties.m_284310_().m_60910_().m_60999_().m_60978_(4.0F)));
    public static final Block f_50036_ = register("dead_bush", new Block(Properties.m_284310_().m_284180_(MapColor.PLANT).m_280170_().m_60910_().m_60966_().m_60918_(SoundType.f_56740_).m_278183_()));
    public static final Block f_50041_ = register("white_wool", new Block(Properties.m_284310_().m_284180_(MapColor.WOOL).m_60978_(0.8F).m_60918_(SoundType.f_56745_).m_278183_()));
    public static final Block f_50056_ = register("sponge", new Block(Properties.m_284310_().m_60978_(0.6F).m_60918_(SoundType.f_56740_)));
    public static final Block f_50057_ = register("wet_sponge", new Block(Properties.m_284310_().m_60978_(0.6F).m_60918_(SoundType.f_56740_)));
    public static final Block f_50058_ = register("glass", new Block(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.f_56744_).m_60955_()));
    public static final Block f_50074_ = register("gold_block", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_50075_ = register("iron_block", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_50077_ = register("tnt", new Block(Properties.m_284310_().m_60966_().m_60918_(SoundType.f_56740_)));
    public static final Block f_50078_ = register("bookshelf", new Block(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60978_(2.5F).m_60918_(SoundType.f_56736_).m_278183_()));
    public static final Block f_50079_ = register("mossy_cobblestone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(2.0F, 6.0F)));
    public static final Block f_50080_ = register("obsidian", new Block(Properties.m_284310_().m_284180_(MapColor.COLOR_BLACK).m_60999_().m_60913_(50.0F, 1200.0F)));
    public static final Block f_50081_ = register("torch", new Block(Properties.m_284310_().m_60910_().m_60966_().m_60918_(SoundType.f_56736_).m_60953_(state -> 14)));
    public static final Block f_50082_ = register("wall_torch", new Block(Properties.m_284310_().m_60910_().m_60966_().m_60918_(SoundType.f_56736_).m_60953_(state -> 14)));
    public static final Block f_50083_ = register("fire", new BaseFireBlock(Properties.m_284310_().m_284180_(MapColor.FIRE).m_280170_().m_60910_().m_60966_().m_60953_(state -> 15)));
    public static final Block f_50084_ = register("soul_fire", new BaseFireBlock(Properties.m_284310_().m_284180_(MapColor.FIRE).m_280170_().m_60910_().m_60966_().m_60953_(state -> 15)));
    public static final Block f_50087_ = register("chest", new ChestBlock(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60978_(2.5F).m_60918_(SoundType.f_56736_).m_278183_()));
    public static final Block f_50090_ = register("diamond_block", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_50091_ = register("crafting_table", new Block(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60978_(2.5F).m_60918_(SoundType.f_56736_).m_278183_()));
    public static final Block f_50094_ = register("furnace", new FurnaceBlock(Properties.m_284310_().m_60999_().m_60978_(3.5F).m_60953_(state -> state.m_61143_(FurnaceBlock.f_48684_) ? 13 : 0)));
    public static final Block f_50095_ = register("oak_sign", new StandingSignBlock(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60910_().m_60978_(1.0F).m_60918_(SoundType.f_56736_).m_278183_()));
    public static final Block f_50108_ = register("polished_granite", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50126_ = register("ice", new Block(Properties.m_284310_().m_284180_(MapColor.ICE).m_60978_(0.5F).m_60918_(SoundType.f_56744_)));
    public static final Block f_50127_ = register("snow_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283811_).m_60978_(0.2F).m_60918_(SoundType.f_56745_)));
    public static final Block f_50129_ = register("clay", new Block(Properties.m_284310_().m_284180_(MapColor.DIRT).m_60978_(0.5F).m_60918_(SoundType.f_56739_)));
    public static final Block f_50132_ = register("jukebox", new Block(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60978_(2.5F).m_60918_(SoundType.f_56736_).m_278183_()));
    public static final Block f_50134_ = register("netherrack", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50139_ = register("soul_torch", new Block(Properties.m_284310_().m_60910_().m_60966_().m_60918_(SoundType.f_56736_).m_60953_(state -> 14)));
    public static final Block f_50140_ = register("soul_wall_torch", new Block(Properties.m_284310_().m_60910_().m_60966_().m_60918_(SoundType.f_56736_).m_60953_(state -> 14)));
    public static final Block f_50141_ = register("glowstone", new Block(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.f_56744_).m_60955_()));
    public static final Block f_50147_ = register("white_stained_glass", new Block(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.f_56744_).m_60955_()));
    public static final Block f_50156_ = register("stone_bricks", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50165_ = register("cracked_stone_bricks", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50166_ = register("iron_door", new DoorBlock(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60978_(5.0F).m_60918_(SoundType.f_56743_).m_60955_(), false));
    public static final Block f_50174_ = register("brewing_stand", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50183_ = register("iron_bars", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_50185_ = register("glass_pane", new Block(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.f_56744_).m_60955_()));
    public static final Block f_50195_ = register("mycelium", new Block(Properties.m_284310_().m_284180_(MapColor.DIRT).m_60978_(0.5F).m_60918_(SoundType.f_56739_)));
    public static final Block f_50201_ = register("end_stone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50205_ = register("smooth_stone_slab", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50209_ = register("oak_slab", new Block(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60978_(2.5F).m_60918_(SoundType.f_56736_).m_278183_()));
    public static final Block f_50210_ = register("crying_obsidian_frame", new Block(Properties.m_284310_().m_284180_(MapColor.COLOR_BLACK).m_60999_().m_60913_(50.0F, 1200.0F)));
    public static final Block f_50214_ = register("white_stained_glass_pane", new Block(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.f_56744_).m_60955_()));
    public static final Block f_50215_ = register("black_concrete", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50222_ = register("dark_oak_planks", new Block(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60978_(2.5F).m_60918_(SoundType.f_56736_).m_278183_()));
    public static final Block f_50224_ = register("light_gray_concrete", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50225_ = register("spruce_planks", new Block(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60978_(2.5F).m_60918_(SoundType.f_56736_).m_278183_()));
    public static final Block f_50227_ = register("smooth_sandstone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50255_ = register("cauldron", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_50256_ = register("anvil", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 1200.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_50261_ = register("redstone_lamp", new RedstoneLampBlock(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.f_56744_).m_60953_(state -> state.m_61143_(RedstoneLampBlock.f_55654_) ? 15 : 0)));
    public static final Block f_50265_ = register("ender_chest", new Block(Properties.m_284310_().m_284180_(MapColor.COLOR_BLACK).m_60999_().m_60913_(50.0F, 1200.0F)));
    public static final Block f_50273_ = register("white_concrete", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50276_ = register("hopper", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_50282_ = register("quartz_pillar", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50283_ = register("chiseled_quartz_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50303_ = register("lectern", new Block(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60978_(2.5F).m_60918_(SoundType.f_56736_).m_278183_()));
    public static final Block f_50307_ = register("smithing_table", new Block(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60978_(2.5F).m_60918_(SoundType.f_56736_).m_278183_()));
    public static final Block f_50310_ = register("cartography_table", new Block(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60978_(2.5F).m_60918_(SoundType.f_56736_).m_278183_()));
    public static final Block f_50322_ = register("grindstone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50326_ = register("loom", new Block(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60978_(2.5F).m_60918_(SoundType.f_56736_).m_278183_()));
    public static final Block f_50330_ = register("redstone_block", new Block(Properties.m_284310_().m_284180_(MapColor.METAL).m_60999_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_50333_ = register("quartz_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50335_ = register("hay_block", new Block(Properties.m_284310_().m_284180_(MapColor.WOOL).m_60978_(0.8F).m_60918_(SoundType.f_56745_).m_278183_()));
    public static final Block f_50350_ = register("flower_pot", new Block(Properties.m_284310_().m_60966_().m_60918_(SoundType.f_56740_)));
    public static final Block f_50352_ = register("terracotta", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50354_ = register("packed_ice", new Block(Properties.m_284310_().m_284180_(MapColor.ICE).m_60978_(0.5F).m_60918_(SoundType.f_56744_)));
    public static final Block f_50365_ = register("cyan_terracotta", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50373_ = register("stone_brick_stairs", new StairBlock(Blocks.f_50069_.m_49966_(), Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(1.5F, 6.0F)));
    public static final Block f_50374_ = register("slime_block", new Block(Properties.m_284310_().m_60966_().m_60918_(SoundType.f_56740_)));
    public static final Block f_50386_ = register("smooth_quartz", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50449_ = register("frosted_ice", new Block(Properties.m_284310_().m_284180_(MapColor.ICE).m_60978_(0.5F).m_60918_(SoundType.f_56744_)));
    public static final Block f_50450_ = register("magma_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50470_ = register("smooth_stone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50472_ = register("purpur_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50483_ = register("gray_carpet", new Block(Properties.m_284310_().m_284180_(MapColor.WOOL).m_60978_(0.8F).m_60918_(SoundType.f_56745_).m_278183_()));
    public static final Block f_50489_ = register("end_rod", new Block(Properties.m_284310_().m_60910_().m_60966_().m_60918_(SoundType.f_56736_).m_60953_(state -> 14)));
    public static final Block f_50494_ = register("gray_concrete", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50497_ = register("light_blue_stained_glass", new Block(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.f_56744_).m_60955_()));
    public static final Block f_50498_ = register("polished_blackstone_bricks", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50499_ = register("white_terracotta", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50505_ = register("sea_lantern", new Block(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.f_56744_).m_60955_()));
    public static final Block f_50542_ = register("light_gray_terracotta", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50545_ = register("gray_terracotta", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50568_ = register("blue_ice", new Block(Properties.m_284310_().m_284180_(MapColor.ICE).m_60978_(0.5F).m_60918_(SoundType.f_56744_)));
    public static final Block f_50618_ = register("barrel", new BarrelBlock(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60978_(2.5F).m_60918_(SoundType.f_56736_).m_278183_()));
    public static final Block f_50620_ = register("blast_furnace", new FurnaceBlock(Properties.m_284310_().m_60999_().m_60978_(3.5F).m_60953_(state -> state.m_61143_(FurnaceBlock.f_48684_) ? 13 : 0)));
    public static final Block f_50624_ = register("prismarine_bricks", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50625_ = register("stonecutter", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50637_ = register("polished_andesite_stairs", new StairBlock(Blocks.f_50069_.m_49966_(), Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(1.5F, 6.0F)));
    public static final Block f_50681_ = register("lantern", new LanternBlock(Properties.m_284310_().m_60999_().m_60978_(3.5F).m_60918_(SoundType.f_56743_).m_60953_(state -> 15).m_60955_()));
    public static final Block f_50682_ = register("soul_lantern", new LanternBlock(Properties.m_284310_().m_60999_().m_60978_(3.5F).m_60918_(SoundType.f_56743_).m_60953_(state -> 15).m_60955_()));
    public static final Block f_50683_ = register("campfire", new CampfireBlock(Properties.m_284310_().m_60978_(2.0F).m_60918_(SoundType.f_56736_).m_60953_(state -> state.m_61143_(CampfireBlock.f_51227_) ? 15 : 0).m_60955_()));
    public static final Block f_50684_ = register("soul_campfire", new CampfireBlock(Properties.m_284310_().m_60978_(2.0F).m_60918_(SoundType.f_56736_).m_60953_(state -> state.m_61143_(CampfireBlock.f_51227_) ? 15 : 0).m_60955_()));
    public static final Block f_50709_ = register("smooth_quartz_slab", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50719_ = register("honey_block", new Block(Properties.m_284310_().m_60966_().m_60918_(SoundType.f_56740_)));
    public static final Block f_50723_ = register("crying_obsidian", new Block(Properties.m_284310_().m_284180_(MapColor.COLOR_BLACK).m_60999_().m_60913_(50.0F, 1200.0F)));
    public static final Block f_50734_ = register("blackstone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50735_ = register("polished_blackstone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50745_ = register("polished_deepslate_slab", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(3.0F, 6.0F)));
    public static final Block f_50093_ = register("farmland", new Block(Properties.m_284310_().m_284180_(MapColor.DIRT).m_60978_(0.5F).m_60918_(SoundType.f_56739_)));

    static {
        for (Block ore : new Block[] {f_49995_, f_49996_, f_152467_, f_152468_, f_152505_, f_152506_}) {
            Tags.Blocks.ORES.add(ore);
        }
        for (Block stone : new Block[] {f_50069_, f_50122_, f_50228_, f_50334_, f_152550_, f_152496_}) {
            BlockTags.f_144274_.add(stone);
        }
        BlockTags.f_13089_.add(f_50041_);
    }

    private Blocks() {
    }

    /** The host forces this class to load at boot; loading it registers every block above. */
    public static void bootstrap() {
    }

    private static Block register(String id, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", id), block);
        return block;
    }
}
