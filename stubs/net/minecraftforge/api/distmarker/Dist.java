// Stand-in for Forge's Dist (Forge can't be had here): which side a piece of code belongs to.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
