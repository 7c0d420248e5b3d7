package com.solnoro.pirateclark.client;

import com.solnoro.pirateclark.PirateClark;
import com.solnoro.pirateclark.client.render.ClarkRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

/**
 * Client entry point: registers the Clark renderer, the per-tick state update, the HUD glitch
 * overlay and both packet receivers.
 */
public class PirateClarkClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(PirateClark.CLARK, ClarkRenderer::new);

        // Update client state every tick
        ClientTickEvents.END_CLIENT_TICK.register(ClarkClientState::update);

        // Render the signal glitch over the game view
        HudRenderCallback.EVENT.register(GlitchOverlay::render);

        // Drive the ad / whisper / darkness phases from the server
        ClientPlayNetworking.registerGlobalReceiver(PirateClark.SEQUENCE_PACKET,
                (client, handler, buf, sender) -> {
                    // The byte is read in the receiver itself, and only the int goes to execute,
                    // which runs onSequence on the client thread where screens and sounds are
                    // handled.
                    int phase = buf.readByte();
                    client.execute(() -> ClarkClientState.onSequence(client, phase));
                });

        // Swap to the jumpscare screen, then on to the death screen
        ClientPlayNetworking.registerGlobalReceiver(PirateClark.JUMPSCARE_PACKET,
                (client, handler, buf, sender) ->
                        client.execute(() -> client.method_1507(new JumpscareScreen())));

        PirateClark.LOGGER.info("[PIRATE CLARK] Client ready.");
    }
}
