/*
 * Boots the game through the launcher's class loader and drives it by reflection. It checks that
 * the colour line reported for each rendered frame turns dark after summoning or spawning Clark
 * and plain again after stopping.
 */
package com.solnoro.pirateclark.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.launch.Launcher;

/** The two mixins, applied as the launcher applies them, darken the fog and the sky. */
class DarknessTest {
    static final String PLAIN = "frame background 0.470 0.650 1.000, sky 0.470 0.650 1.000";
    static final String DARK = "frame background 0.015 0.010 0.020, sky 0.019 0.020 0.060";

    @Test
    @SuppressWarnings("unchecked")
    void fogAndSkyAreDarkWhileTheClientIsDark() throws Exception {
        ClassLoader loader = Launcher.boot();
        Class<?> gameClass = loader.loadClass("standin.game.Game");
        Object game = gameClass.getConstructor().newInstance();
        gameClass.getMethod("start").invoke(game);
        Method run = gameClass.getMethod("run", String.class);
        List<String> said = (List<String>) loader.loadClass("standin.game.Say").getField("LINES").get(null);
        // Each row holds the expected background line, then the lines to run before the frame it
        // checks; the first row checks a fresh game.
        String[][] steps = {
            {PLAIN},
            {DARK, "/clark summon", "tick 500"},            // phase 4 reached the client
            {PLAIN, "/clark stop", "tick 1"},
            {DARK, "mode creative", "/clark spawn", "tick 1"}, // a living Clark is loaded
            {PLAIN, "/clark stop", "tick 2"},
        };
        for (String[] step : steps) {
            for (int i = 1; i < step.length; i++) run.invoke(game, step[i]);
            run.invoke(game, "frame target/darkness.png");
            // The reduce keeps only the last match, so only this frame's line counts; get() throws
            // if no background line was said.
            String background = said.stream().filter(l -> l.startsWith("frame background")).reduce((a, b) -> b).get();
            assertEquals(step[0], background, String.join(", ", step));
        }
    }
}
