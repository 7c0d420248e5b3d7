// Stand-in for Minecraft Forge 47 (not served by any registry): entries a mod declares early and
// that are created when their registry fires on the mod bus.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modid;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final List<RegistryObject<T>> objects = new ArrayList<>();

    private DeferredRegister(ForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(ForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = new ResourceLocation(modid, name);
        if (entries.putIfAbsent(id, supplier) != null) throw new IllegalArgumentException("Duplicate registration " + name);
        RegistryObject<I> object = new RegistryObject<>(id, registry);
        objects.add((RegistryObject<T>) object);
        return object;
    }

    public Collection<RegistryObject<T>> getEntries() { return objects; }

    /**
     * Forge throws when attached to a second bus or given entries after RegisterEvent; this stub
     * does neither, so attaching twice to one bus runs each supplier twice.
     */
    public void register(IEventBus bus) {
        bus.addListener((RegisterEvent e) -> {
            if (e.getRegistry() != registry) return;
            entries.forEach((id, supplier) -> registry.entries.put(id, supplier.get()));
        });
    }
}
