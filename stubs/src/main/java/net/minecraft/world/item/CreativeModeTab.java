// Stand-in for Minecraft's CreativeModeTab: only the type its ResourceKeys name (the loader keeps each tab's contents).
package net.minecraft.world.item;

public class CreativeModeTab {}
