/*
 * Registers the Clark entity type and the mod's sounds on the mod event bus, and adds listeners
 * for entity attributes and common setup. It subscribes itself and ClarkDirector to the Forge game
 * bus and starts the client part only on the client distribution. On the server, onLivingDeath
 * sends a jumpscare to a player killed by a Clark that has not yet shown one to that player.
 */
package com.solnoro.pirateclark;

import com.solnoro.pirateclark.client.PirateClarkClient;
import com.solnoro.pirateclark.director.ClarkDirector;
import com.solnoro.pirateclark.entity.ClarkEntity;
import com.solnoro.pirateclark.network.Network;
import com.solnoro.pirateclark.sound.ModSounds;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(PirateClark.MOD_ID)
public class PirateClark {
    public static final String MOD_ID = "pirateclark";
    public static final Logger LOGGER = LoggerFactory.getLogger("PIRATE CLARK");

    // Sequence phase codes shared with the client (sound / screen / glitch cues).
    public static final int SEQ_AD = 0, SEQ_AD_GLITCH = 1, SEQ_WORLD_GLITCH = 2,
            SEQ_CALM = 3, SEQ_DARK = 4, SEQ_RESET = 5;

    /**
     * Entries in ENTITIES are created only once the constructor hooks this register onto the mod
     * bus with ENTITIES.register(modBus).
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);

    /**
     * The builder supplier runs when the registry fires. Until then CLARK.get() has no value, so
     * it is read only inside the attribute event listener.
     */
    public static final RegistryObject<EntityType<ClarkEntity>> CLARK = ENTITIES.register("clark",
            () -> EntityType.Builder.<ClarkEntity>m_20704_(ClarkEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.95F, 6.8F)
                    .m_20719_()              // fireproof
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_("clark"));

    public PirateClark() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITIES.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        modBus.addListener(this::registerAttributes);
        // Network channel registered on the main thread.
        modBus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(Network::register));
        // Registering the instance subscribes its @SubscribeEvent instance methods, such as
        // onLivingDeath.
        MinecraftForge.EVENT_BUS.register(this);
        // Registering the Class object subscribes only ClarkDirector's static @SubscribeEvent
        // methods.
        MinecraftForge.EVENT_BUS.register(ClarkDirector.class);
        // The client start runs on the client only, as Network's handlers do.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> new PirateClarkClient().onInitializeClient());
        LOGGER.info("[PIRATE CLARK] Loaded. Welcome aboard, new crew member.");
    }

    private void registerAttributes(EntityAttributeCreationEvent event) {
        // Each living entity type needs its attribute set supplied in this event. Here it comes
        // from ClarkEntity.createClarkAttributes(), finished by m_22265_().
        event.put(CLARK.get(), ClarkEntity.createClarkAttributes().m_22265_());
    }

    /** Death handling: Clark's kill triggers the fullscreen jumpscare before the death screen. */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        // Deaths of anything other than a ServerPlayer are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only deaths whose source's m_7639_() is a ClarkEntity count. The pattern variable keeps
        // that Clark for the per-player check that follows.
        if (!(event.getSource().m_7639_() instanceof ClarkEntity clark)) return;
        // The check is keyed by the player's m_20148_() value on that Clark.
        if (clark.wasJumpscared(player.m_20148_())) return; // already shown once
        Network.sendJumpscare(player);
    }
}
