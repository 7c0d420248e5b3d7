package com.solnoro.pirateclark.client;

import com.solnoro.pirateclark.PirateClark;
import com.solnoro.pirateclark.client.render.ClarkRenderer;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Client start, run by the mod on the client only: registers the Clark renderer, the per-tick
 * state update and the HUD glitch overlay. Both packets reach the client through Network's
 * handlers and ClientHooks.
 */
public class PirateClarkClient {

    public void onInitializeClient() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener((EntityRenderersEvent.RegisterRenderers e) ->
                e.registerEntityRenderer(PirateClark.CLARK.get(), ClarkRenderer::new));

        // Update client state every tick
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> {
            if (e.phase == TickEvent.Phase.END) ClarkClientState.update(Minecraft.m_91087_());
        });

        // Render the signal glitch over the game view
        modBus.addListener((RegisterGuiOverlaysEvent e) -> e.registerAboveAll("glitch", GlitchOverlay.INSTANCE));

        PirateClark.LOGGER.info("[PIRATE CLARK] Client ready.");
    }
}
