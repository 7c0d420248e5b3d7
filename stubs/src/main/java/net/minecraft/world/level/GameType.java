// Stand-in for Minecraft 1.20.1 (not served by any registry): a player's game mode.
package net.minecraft.world.level;

public enum GameType { SURVIVAL, CREATIVE, SPECTATOR }
