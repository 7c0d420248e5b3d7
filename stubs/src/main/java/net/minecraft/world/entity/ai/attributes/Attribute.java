// Stand-in for Minecraft 1.20.1 (not served by any registry): an attribute such as max health.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String name;

    public Attribute(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
