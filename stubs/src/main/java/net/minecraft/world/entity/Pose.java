// Stand-in for Minecraft 1.20.1 (not served by any registry): an entity's pose.
package net.minecraft.world.entity;

public enum Pose { STANDING }
