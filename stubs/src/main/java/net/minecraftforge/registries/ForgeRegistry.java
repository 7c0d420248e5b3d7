// Stand-in for Minecraft Forge 47 (not served by any registry): one game registry, keyed by id.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    public final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

    public V getValue(ResourceLocation id) { return entries.get(id); }
}
