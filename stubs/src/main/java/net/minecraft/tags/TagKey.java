// Stand-in for Minecraft 1.20.1 (not served by any registry): a block tag's key (here not generic).
package net.minecraft.tags;

public class TagKey {
    private final String name;

    public TagKey(String name) { this.name = name; }

    @Override public String toString() { return "#minecraft:" + name; }
}
