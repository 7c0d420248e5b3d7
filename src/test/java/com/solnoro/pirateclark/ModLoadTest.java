/*
 * Starts the game once with System.err captured, then checks what mod loading left behind. The
 * first test covers registries, sound ids, an attribute value, the network channel and the
 * server-side command and tick handlers. The second covers client setup: the renderer provider,
 * the overlay and the client tick countdown. Both tests share the one static game and its log.
 */
package com.solnoro.pirateclark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solnoro.pirateclark.client.ClarkClientState;
import com.solnoro.pirateclark.client.GlitchOverlay;
import com.solnoro.pirateclark.entity.ClarkEntity;
import com.solnoro.pirateclark.network.Network;
import com.solnoro.pirateclark.sound.ModSounds;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.game.Game;
import standin.game.Say;

/** The mod loaded as the stand-in Forge loads it, on the client. */
class ModLoadTest {
    static final Game game = new Game();
    /**
     * This collects everything written to System.err during start, which is where the load
     * messages are looked for.
     */
    static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @BeforeAll
    static void load() throws Exception {
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        // System.err is restored in finally, so a failing start doesn't leave the rest of the run
        // writing into the buffer.
        try {
            game.start();
        } finally {
            System.setErr(err);
        }
    }

    @Test
    void modLoadRegistersEntitySoundsAttributesChannelAndHandlers() {
        assertTrue(log.toString().contains("Loaded. Welcome aboard"));
        assertSame(PirateClark.CLARK.get(), ForgeRegistries.ENTITY_TYPES.getValue(PirateClark.CLARK.getId()));
        // Eleven sounds must be registered, and each one's registry id must equal what its
        // m_11660_() returns.
        assertEquals(11, ModSounds.SOUNDS.getEntries().size());
        ModSounds.SOUNDS.getEntries().forEach(sound -> assertEquals(sound.getId(), sound.get().m_11660_()));
        ClarkEntity clark = PirateClark.CLARK.get().m_20615_(game.level);
        assertEquals(120.0, clark.m_21133_(Attributes.f_22276_));
        // The channel must know exactly two message ids.
        assertEquals(2, Network.CHANNEL.byId.size());
        // The director's command and tick handlers, and onLivingDeath, are on the Forge bus.
        game.run("/clark summon");
        game.tick(1);
        assertTrue(Say.LINES.contains("the ad is playing..."));
        assertTrue(Say.LINES.stream().anyMatch(l -> l.startsWith("packet SequenceMessage [0000]")));
    }

    @Test
    void clientStartRegistersRendererOverlayAndTickHook() {
        assertTrue(log.toString().contains("Client ready."));
        assertTrue(game.rendererProviders.containsKey(PirateClark.CLARK.get()));
        assertTrue(game.overlays.containsValue(GlitchOverlay.INSTANCE));
        // onSequence is called directly with the world-glitch id, without going through the
        // network. One tick then brings the countdown to 23.
        ClarkClientState.onSequence(game.minecraft, PirateClark.SEQ_WORLD_GLITCH);
        game.tick(1);
        assertEquals(23, ClarkClientState.glitchTicks());
    }
}
