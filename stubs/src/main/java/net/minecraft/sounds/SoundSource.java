// Stand-in for Minecraft 1.20.1 (not served by any registry): sound categories.
package net.minecraft.sounds;

public enum SoundSource { MASTER, HOSTILE, PLAYERS, BLOCKS }
