// Stand-in for Minecraft 1.20.1 (not served by any registry): the game's difficulty.
package net.minecraft.world;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
