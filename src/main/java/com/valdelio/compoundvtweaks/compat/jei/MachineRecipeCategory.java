/*
 * Shows a machine recipe in JEI on a 176 by 78 panel: up to nine input slots in a three by three
 * grid on the left, one output slot on the right, the recipe arrow between them and an optional
 * grey note line. JEI reads the fixed type, title, size and icon through the getters. It calls
 * setRecipe to place the slots from the recipe's inputs and output, then calls draw to paint the
 * arrow and note over that layout.
 */
package com.valdelio.compoundvtweaks.compat.jei;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class MachineRecipeCategory implements IRecipeCategory<JeiMachineRecipe> {
  private static final int WIDTH = 176;
  private static final int HEIGHT = 78;
  /**
   * Row by row, entry i is the position of input i, in steps of 22 pixels, so the fourth input
   * lands at (8, 27).
   */
  private static final int[][] INPUT_POSITIONS = {
      {8, 5}, {30, 5}, {52, 5},
      {8, 27}, {30, 27}, {52, 27},
      {8, 49}, {30, 49}, {52, 49}
  };

  private final RecipeType<JeiMachineRecipe> type;
  private final Component title;
  private final IDrawable icon;
  private final IDrawable arrow;

  public MachineRecipeCategory(IGuiHelper guiHelper, RecipeType<JeiMachineRecipe> type, Component title, ItemStack icon) {
    this.type = type;
    this.title = title;
    // The icon stack is turned into a drawable once here, and every later getIcon call returns
    // that same drawable.
    this.icon = guiHelper.createDrawableItemStack(icon);
    this.arrow = guiHelper.getRecipeArrow();
  }

  @Override
  public RecipeType<JeiMachineRecipe> getRecipeType() {
    return type;
  }

  @Override
  public Component getTitle() {
    return title;
  }

  @Override
  public int getWidth() {
    return WIDTH;
  }

  @Override
  public int getHeight() {
    return HEIGHT;
  }

  @Override
  public IDrawable getIcon() {
    return icon;
  }

  @Override
  public void setRecipe(IRecipeLayoutBuilder builder, JeiMachineRecipe recipe, IFocusGroup focuses) {
    List<ItemStack> items = recipe.inputs();
    // Stops at the shorter of the input list and the nine positions, so an eleven-input recipe
    // shows only its first nine inputs. A two-input recipe fills only the top-left cells.
    for (int i = 0; i < items.size() && i < INPUT_POSITIONS.length; i++) {
      int[] position = INPUT_POSITIONS[i];
      builder.addInputSlot(position[0], position[1]).setStandardSlotBackground().addItemStack(items.get(i));
    }
    // The output slot sits at (146, 30), to the right of the arrow drawn at x 102, and is added
    // whatever the number of inputs.
    builder.addOutputSlot(146, 30).setOutputSlotBackground().addItemStack(recipe.output());
  }

  @Override
  public void draw(JeiMachineRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
    arrow.draw(guiGraphics, 102, 31);
    // A note whose text is empty is skipped, so recipes without a note show only the arrow and
    // slots; otherwise the note is placed at (78, 57), below the arrow.
    if (!recipe.note().getString().isEmpty()) {
      guiGraphics.m_280614_(Minecraft.m_91087_().f_91062_, recipe.note(), 78, 57, 0xFF808080, false);
    }
  }
}
