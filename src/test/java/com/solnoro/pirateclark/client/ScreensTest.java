package com.solnoro.pirateclark.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solnoro.pirateclark.PirateClark;
import com.solnoro.pirateclark.network.Network;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.game.Game;
import standin.game.Say;

/** The ad screen, the glitch overlay and the jumpscare, as frames show them. */
class ScreensTest {
    /**
     * The game instance is shared, so each test starts from whatever screen and client state the
     * previous test left.
     */
    static final Game game = new Game();
    @TempDir static Path dir;

    @BeforeAll
    static void start() throws Exception {
        game.start();
    }

    /**
     * Has the game write the current frame to a PNG in the temp directory, then returns its pixels
     * row by row as ARGB ints.
     */
    static int[] frame(String name) throws Exception {
        File file = dir.resolve(name).toFile();
        game.run("frame " + file);
        BufferedImage image = ImageIO.read(file);
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    static int at(int[] frame, int x, int y) {
        // The row width is fixed at 427, so frames must be 427 pixels wide. The mask drops alpha.
        // For example, (213, 121) is index 121 × 427 + 213 = 51880.
        return frame[y * 427 + x] & 0xFFFFFF;
    }

    @Test
    void adScreenPlaysTheAtlasGlitchesAndClosesItselfAtTick601() throws Exception {
        Network.sendSequence(game.player, PirateClark.SEQ_AD);
        game.tick(1);
        int[] normal = frame("ad.png");
        assertEquals(0x101018, at(normal, 213, 121), "the promo frame from ad_atlas.png");
        // Pixels from row 8 up to, but not including, row 18 are scanned for a strongly red
        // colour, which means red above 0xC0.
        assertTrue(Arrays.stream(normal, 8 * 427, 18 * 427).anyMatch(c -> (c & 0xFF0000) > 0xC00000), "REC label");
        Network.sendSequence(game.player, PirateClark.SEQ_AD_GLITCH);
        game.tick(1);
        assertFalse(Arrays.equals(normal, frame("glitch.png")));
        // Counting every tick since SEQ_AD was sent, the screen is still open at tick 600 (1 + 1 +
        // 598) and gone at tick 601.
        game.tick(598);
        assertInstanceOf(AdScreen.class, game.minecraft.f_91080_);
        game.tick(1);
        assertNull(game.minecraft.f_91080_);
    }

    @Test
    void glitchOverlayDrawsOnlyWhileWorldGlitchTicksRemain() throws Exception {
        Network.sendSequence(game.player, PirateClark.SEQ_WORLD_GLITCH);
        game.tick(1);
        int[] glitched = frame("overlay.png");
        // 1 + 23 = 24 ticks, enough to use up the glitch countdown, so the overlay should no
        // longer draw.
        game.tick(23);
        int[] plain = frame("plain.png");
        // A frame where every pixel equals the first has no overlay drawn over the sky.
        assertTrue(Arrays.stream(plain).allMatch(c -> c == plain[0]), "the sky alone");
        assertFalse(Arrays.equals(glitched, plain));
    }

    @Test
    void jumpscareScreamsOnceThenClosesForALivingPlayer() throws Exception {
        int from = Say.LINES.size();
        Network.sendJumpscare(game.player);
        game.tick(1);
        assertInstanceOf(JumpscareScreen.class, game.minecraft.f_91080_);
        int face = at(frame("face.png"), 213, 120);
        // After the 24-bit mask, face >> 16 is the red byte. It must be at least 40 and above
        // green, which still holds when the face is flashed.
        assertTrue((face >> 16) >= 40 && (face >> 16) > (face >> 8 & 0xFF), "the face, maybe flashed");
        game.tick(43);
        assertInstanceOf(JumpscareScreen.class, game.minecraft.f_91080_);
        // The screen is still open after 44 ticks and closed on the 45th.
        game.tick(1);
        assertNull(game.minecraft.f_91080_);
        var said = Say.LINES.subList(from, Say.LINES.size());
        assertEquals(1, said.stream().filter(l -> l.startsWith("sound pirateclark:kill_scream plays")).count());
        // A living player must not be sent to the death screen after the jumpscare.
        assertNotEquals(true, said.stream().anyMatch(l -> l.contains("DeathScreen")));
    }
}
