/*
 * Drives the summon sequence, the refusals, stop and the idle countdown by typing lines into one
 * shared game. Each test compares the lines said while its own commands ran. Because the mod's
 * state is static and the game is shared, @BeforeEach stops any event, puts the player back in
 * survival mode and runs one tick, so tests don't depend on their order.
 */
package com.solnoro.pirateclark.director;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.solnoro.pirateclark.client.AdScreen;
import com.solnoro.pirateclark.client.ClarkClientState;
import com.solnoro.pirateclark.entity.ClarkEntity;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.game.Game;
import standin.game.Say;

/** The commands, the director's sequence and the client's reactions. */
class DirectorTest {
    static final Game game = new Game();

    @BeforeAll
    static void start() throws Exception {
        game.start();
    }

    /** The mod's state is static, as in the game: each test begins from a stopped event. */
    @BeforeEach
    void stop() {
        run("/clark stop", "mode survival", "tick 1");
    }

    /** The lines said while the given typed lines ran. */
    static List<String> run(String... lines) {
        int from = Say.LINES.size();
        for (String line : lines) game.run(line);
        // The sublist is copied, so lines said later don't change the returned list.
        return List.copyOf(Say.LINES.subList(from, Say.LINES.size()));
    }

    static boolean has(List<String> lines, String start) {
        // Matches by prefix, so lines can be checked without their variable tails.
        return lines.stream().anyMatch(l -> l.startsWith(start));
    }

    @Test
    void sequenceStepsTheClientThroughEveryPhaseAndSpawnsClark() {
        assertEquals(List.of("the ad is playing..."), run("/clark summon"));
        // Counting from summon: tick 1 sends the [0000] packet, ticks 2 to 269 send none, and tick
        // 270 sends [0001].
        List<String> ad = run("tick 1");
        assertTrue(has(ad, "packet SequenceMessage [0000]"));
        assertTrue(has(ad, "sound pirateclark:ad_start plays"));
        assertInstanceOf(AdScreen.class, game.minecraft.f_91080_);
        assertFalse(has(run("tick 268"), "packet"));
        List<String> glitch = run("tick 1");
        assertTrue(has(glitch, "packet SequenceMessage [0001]"));
        assertTrue(has(glitch, "sound pirateclark:ad_start stopped"));
        assertTrue(has(glitch, "sound pirateclark:ad_glitch plays"));
        // The [0002] packet arrives within the next 110 ticks.
        List<String> world = run("tick 110");
        assertTrue(has(world, "packet SequenceMessage [0002]"));
        assertTrue(has(world, "sound pirateclark:world_glitch plays"));
        // The world-glitch countdown reads 23 here, one less than 24 because of the current tick.
        assertEquals(23, ClarkClientState.glitchTicks(), "24, less this tick's");
        // Within 25 more ticks [0003] is sent and the ad screen is gone.
        List<String> calm = run("tick 25");
        assertTrue(has(calm, "packet SequenceMessage [0003]"));
        assertNull(game.minecraft.f_91080_);
        assertFalse(has(run("tick 44"), "sound pirateclark:calm_whisper"));
        // The whisper is absent for 44 ticks and plays on the 45th.
        assertTrue(has(run("tick 1"), "sound pirateclark:calm_whisper plays"));
        List<String> dark = run("tick 50");
        assertTrue(has(dark, "packet SequenceMessage [0004]"));
        assertTrue(has(dark, "sound pirateclark:dark_sting plays"));
        assertTrue(ClarkClientState.isDark());
        run("tick 59");
        assertFalse(clarkExists());
        run("tick 1");
        // After the [0004] packet, Clark is still absent 59 ticks later and present one tick after
        // that.
        assertTrue(clarkExists());
        List<String> active = run("tick 40");
        assertTrue(has(active, "packet SequenceMessage [0004]"));
        // The [0004] packet is sent again during the next 40 ticks, but the sting sound does not
        // replay.
        assertFalse(has(active, "sound pirateclark:dark_sting"), "the sting plays once");
    }

    @Test
    void summonRefusesWhileBusyAndFromAnEmptyConsole() {
        run("/clark summon");
        // A second summon, typed or from the console, is refused while the event is running.
        assertEquals(List.of("[error] Clark is already busy"), run("/clark summon"));
        assertEquals(List.of("[error] Clark is already busy"), run("console clark summon"));
        run("leave");
        // After the player leaves and two ticks pass, a console summon finds no player to pick.
        run("tick 2");
        assertEquals(List.of("[error] no players online"), run("console clark summon"));
        run("join");
        // After the player rejoins, a summon is accepted again, so the director dropped back to
        // idle when its target left.
        assertEquals(List.of("the ad is playing..."), run("console clark summon"), "the victim left: back to IDLE");
        // Running the command directly, with a source built with level 0, throws a syntax
        // exception instead of saying an error line.
        assertThrows(CommandSyntaxException.class,
                () -> game.commands.execute("clark summon", new CommandSourceStack(game.server, game.player, 0)));
        // A bare /clark with no subcommand reports an incomplete command.
        assertEquals(List.of("[error] Unknown or incomplete command, see below for error"), run("/clark"));
    }

    @Test
    void stopRemovesClarkAndResetsClientAndDirector() {
        run("/clark summon", "tick 1");
        assertInstanceOf(AdScreen.class, game.minecraft.f_91080_);
        List<String> stop = run("/clark spawn", "/clark stop", "tick 1");
        // Clark is spawned during the ad and then stopped. One tick later the stop packet [0005]
        // has been sent, the screen is closed, Clark is gone and summon works again.
        assertTrue(stop.containsAll(List.of("he's here.", "event stopped")));
        assertTrue(has(stop, "packet SequenceMessage [0005]"));
        assertNull(game.minecraft.f_91080_);
        assertFalse(clarkExists());
        assertEquals(List.of("the ad is playing..."), run("/clark summon"));
    }

    @Test
    void idleCountdownPicksASurvivalPlayerAndActiveEndsWithoutClark() {
        // 31200 ticks in creative mode. The following 20 ticks send no packet because a creative
        // player is not a candidate.
        run("mode creative", "tick 31200");
        assertFalse(has(run("tick 20"), "packet"), "a creative player is never picked");
        run("mode survival");
        // Once the player is back in survival mode, the ad packet arrives within 600 ticks, which
        // is 30 seconds at 20 ticks per second.
        assertTrue(has(run("tick 600"), "packet SequenceMessage [0000]"), "retried within 30 s");
        // With nobody to hunt Clark leaves 200 ticks into the chase; the next whole second ends it.
        run("/clark stop", "mode creative", "/clark spawn");
        List<String> end = run("tick 320");
        // Over 320 ticks without a survival target, Clark's leaving sends [0002] and the end of
        // the event sends [0005]. After that, summon is accepted again.
        assertTrue(has(end, "packet SequenceMessage [0002]"));
        assertTrue(has(end, "packet SequenceMessage [0005]"));
        assertEquals(List.of("the ad is playing..."), run("/clark summon"));
    }

    boolean clarkExists() {
        // True when any entity listed by game.level.m_142646_() is a ClarkEntity.
        for (var e : game.level.m_142646_()) if (e instanceof ClarkEntity) return true;
        return false;
    }
}
