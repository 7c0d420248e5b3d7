/*
 * Plays the spawn, the rise, the chase, obstacle clearing, the punch, the trip mechanic, the timed
 * exit and the jumpscare kills by typed lines and ticks on one shared game. fresh() gives every
 * test a new player and an empty Say.LINES, so said and count see only that test's lines. risen()
 * spawns Clark at a chosen spot and waits out his 75-tick rise. Positions are spread far apart on
 * x where terrain is built, so blocks placed by one test don't interfere with another.
 */
package com.solnoro.pirateclark.entity;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.game.Game;
import standin.game.Say;

/** /clark spawn, the boss fight, the lethal punch and the death jumpscare, typed as lines. */
class ClarkFightTest {
    static Game game;
    ServerPlayer p;

    @BeforeAll
    static void start() throws Exception {
        game = new Game();
        game.start();
    }

    /** No Clark, director idle, a new live player at 0.5 64 0.5, normal difficulty. */
    @BeforeEach
    void fresh() {
        run("console clark stop", "difficulty normal");
        game.tick(1);
        // The old player is removed and discarded before a new one named "Player" is added and
        // connected. This resets health, effects, attributes and position that an earlier test may
        // have changed.
        game.server.m_6846_().m_11314_().remove(game.player);
        game.player.m_146870_();
        p = game.player = new ServerPlayer(game.server, game.level, "Player");
        game.server.m_6846_().m_11314_().add(p);
        game.level.m_8834_(p);
        game.connect();
        // Clears any screen left open, such as a jumpscare or death screen from the previous test.
        game.minecraft.m_91152_(null);
        run("tp 0.5 64 0.5 0 0");
        // Lines from the setup are cleared, so said and count only match what the test itself
        // causes.
        Say.LINES.clear();
    }

    static void run(String... lines) { for (String l : lines) game.run(l); }
    /**
     * Matches by substring anywhere in a line, unlike DirectorTest's prefix check.
     */
    static boolean said(String s) { return Say.LINES.stream().anyMatch(l -> l.contains(s)); }
    static long count(String s) { return Say.LINES.stream().filter(l -> l.contains(s)).count(); }

    static ClarkEntity clark() {
        for (Entity e : game.level.m_142646_()) if (e instanceof ClarkEntity c) return c;
        return null;
    }

    /** Spawns Clark, puts him at x 64 z and lets him rise. */
    static ClarkEntity risen(double x, double z) {
        run("/clark spawn");
        ClarkEntity c = clark();
        c.m_7678_(x, 64, z, 0, 0);
        game.tick(75);
        // 75 ticks must be enough for the rise to finish, otherwise later timings in these tests
        // shift.
        assertEquals(ClarkEntity.State.CHASING, c.getState());
        return c;
    }

    static void fill(int x1, int y1, int z1, int x2, int y2, int z2, String block) {
        // Sets the named block at every position yielded between the two corners.
        for (BlockPos b : BlockPos.m_121940_(new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2))) game.level.m_46597_(b, BlockState.named(block));
    }

    @Test
    void spawnJob4() {
        run("/clark spawn");
        ClarkEntity c = clark();
        // Horizontal distance from the player at (0.5, 0.5) must fall between 21 and 35.
        double d = Math.hypot(c.m_20185_() - 0.5, c.m_20189_() - 0.5);
        assertTrue(said("he's here.") && d > 21 && d < 35, "at " + d);
        double yaw = Math.toDegrees(Math.atan2(0.5 - c.m_20189_(), 0.5 - c.m_20185_())) - 90;
        // The yaw that faces the player is atan2 minus 90°. A near-zero sine of the difference
        // means Clark's yaw matches it up to a multiple of 180°, so wrap-around at ±180° doesn't
        // matter.
        assertEquals(0, Math.sin(Math.toRadians(c.m_146908_() - yaw)), 1e-3);
        // A second spawn from the player is refused because Clark exists. A spawn from the console
        // is refused because it needs a player.
        run("/clark spawn", "console clark spawn");
        assertTrue(said("[error] Clark is already here") && said("[error] player only"));
    }

    @Test
    void risesUnhurtThenChases() {
        run("tp 0.5 64 7.5 0 0", "mode creative", "/clark spawn");
        clark().m_7678_(0.5, 64, 10.5, 0, 0);
        game.tick(2);
        // Two ticks into the rise, even a 50-point hit does nothing, and the scream has not played
        // yet.
        run("attack 50");
        assertTrue(said("clark_rise") && !said("clark_scream") && said("The hit has no effect."));
        run("mode survival", "tp 0.5 64 -20 0 0");
        // 2 + 73 = 75 ticks from spawn, when the rise ends and the scream plays.
        game.tick(73);
        assertTrue(said("clark_scream"));
        game.tick(20);
        // Twenty ticks of chasing towards z = −20 must carry him from z = 10.5 to below z = 6.
        assertTrue(clark().m_20189_() < 6, "chased to " + clark().m_20189_());
    }

    @Test
    void relocatesNearAFarPlayer() {
        run("tp 0.5 64 100.5 0 0");
        ClarkEntity c = risen(0.5, 0.5);
        game.tick(1);
        double d = c.m_20270_(p);
        // The player is about 100 blocks away. One tick after the rise Clark is placed 25 to 37
        // blocks from them.
        assertTrue(d > 25 && d < 37, "at " + d);
    }

    @Test
    void crawlsUnderLowCeilingsOnly() {
        for (int roof : new int[] {70, 71}) {
            fresh();
            // x is the roof height × 100, so each pass builds its ceiling on fresh ground.
            int x = roof * 100;
            run("tp " + x + ".5 64 25 0 0");
            fill(x - 4, roof, 5, x + 4, roof, 22, "stone");
            ClarkEntity c = risen(x + 0.5, 10.5);
            game.tick(3);
            assertEquals(roof == 70 ? 2 : 1, c.getAnim());
            // The floor is at y = 64. A roof at y = 70 leaves 6 blocks, too low for the 6.8
            // standing height, so he crawls at anim 2 with height 1.9. A roof at y = 71 leaves 7
            // blocks, so he stands at anim 1.
            assertEquals(roof == 70 ? 1.9 : 6.8, c.m_20206_(), 1e-4);
            ClarkEntity copy = (ClarkEntity) game.minecraft.f_91073_.m_104735_().iterator().next();
            // The entity read through game.minecraft must be a client-side copy with the same anim
            // value and height as the server entity.
            assertTrue(copy.m_9236_().f_46443_ && copy.clientAnim == c.getAnim() && copy.m_20206_() == c.m_20206_());
        }
    }

    @Test
    void clearsOnlyTaggedObstacles() {
        run("tp 3000.5 64 25 0 0");
        ClarkEntity c = risen(3000.5, 10.5);
        String[] kinds = {"oak_leaves", "oak_log", "oak_planks", "oak_fence", "stone", "bedrock"};
        // One block per height from y = 65 to y = 70 in Clark's path.
        for (int i = 0; i < kinds.length; i++) run("block 3002 " + (65 + i) + " 11 " + kinds[i]);
        fill(2997, 63, 8, 3004, 63, 13, "oak_planks");
        game.tick(1);
        // The planks floor under him at y = 63 must survive even though planks higher up are
        // cleared.
        assertFalse(said("oak_planks at 3000, 63"), "floor broken");
        for (int i = 0; i < kinds.length; i++) {
            boolean gone = game.level.m_8055_(new BlockPos(3002, 65 + i, 11)).m_60795_();
            // The first four kinds (leaves, log, planks, fence) are gone. Stone and bedrock stay.
            assertEquals(i < 4, gone, kinds[i]);
        }
    }

    @Test
    void breaksThroughWhenStuck() {
        run("tp 4000.5 64 30 0 0");
        // A stone wall at z = 14 spanning x 3996 to 4005 and y 64 to 72 stands between Clark at z
        // = 10.5 and the player at z = 30.
        fill(3996, 64, 14, 4005, 72, 14, "stone");
        ClarkEntity c = risen(4000.5, 10.5);
        game.tick(60);
        // Within 60 ticks he must break stone and get past the wall, beyond z = 15.
        assertTrue(said("stone at") && c.m_20189_() > 15, "at " + c.m_20189_());
    }

    @Test
    void punchHitsAndKnocksBack() {
        run("tp 0.5 64 7.5 0 0");
        risen(0.5, 10.5);
        game.tick(21);
        // Twenty-one ticks after the rise the punch lands: 14 damage takes the player from 20 to 6
        // health.
        assertTrue(said("Player takes 14.0 damage (mob_attack by clark), health 6.0."));
        game.tick(5);
        // Knockback pushes the player away from Clark, from z = 7.5 to below z = 6, within 5
        // ticks.
        assertTrue(p.m_20189_() < 6, "at " + p.m_20189_());
    }

    @Test
    void legHitsTripThenOnlyHeadShotsHurt() {
        run("mode creative", "tp 0.5 64 7.5 0 0");
        ClarkEntity c = risen(0.5, 10.5);
        run("tp 0.5 64 7.5 0 -30", "attack 5");
        // A hit aimed at pitch −30 has no effect.
        assertEquals(1, count("The hit has no effect."));
        run("tp 0.5 64 7.5 0 0", "attack", "attack", "attack");
        assertFalse(c.isTripped());
        run("attack");
        // Hits at pitch 0 don't hurt him but trip him on the fourth one: he crawls (anim 2), smoke
        // is shown, and health stays at 120.
        assertTrue(c.isTripped() && c.getAnim() == 2 && said("large_smoke particles"));
        assertEquals(120, c.m_21223_());
        run("tp 0.5 64 7.5 0 30", "attack 5");
        // While he is tripped, a hit at pitch 30 still has no effect.
        assertEquals(2, count("The hit has no effect."));
        run("tp 0.5 64 7.5 0 0", "attack 5");
        // A 5-point attack at pitch 0 takes 10 health, from 120 to 110.
        assertEquals(110, c.m_21223_());
        game.tick(11);
        run("attack 60");
        // After 11 more ticks a 60-point hit leaves him at 1 health and leaving, not dead.
        assertTrue(c.m_21223_() == 1 && c.getState() == ClarkEntity.State.LEAVING && !said("clark died"));
        run("attack 60");
        assertEquals(3, count("The hit has no effect."));
        game.tick(2);
        // Further hits do nothing. Two ticks later the [0002] packet is sent and he is removed.
        assertTrue(said("SequenceMessage [0002]") && said("clark is removed.") && clark() == null);
    }

    @Test
    void leavesAfterThreeMinutes() {
        // Raising max health and health to 5000 keeps the player alive through three minutes of
        // punches.
        p.m_21051_(Attributes.f_22276_).m_22100_(5000);
        p.m_21153_(5000);
        risen(0.5, 20.5);
        game.tick(3600 - 76);
        assertNotNull(clark());
        game.tick(3);
        // risen already used 75 ticks, so 3524 more makes 3599 and he is still present. 3 more
        // makes 3602, and he has left with the [0002] packet.
        assertTrue(said("SequenceMessage [0002]") && clark() == null);
    }

    @Test
    void lethalPunchJumpscaresThenKillsJob12() {
        // With 10 health a 14-point punch would kill, so it turns into the jumpscare instead.
        p.m_21153_(10);
        run("tp 0.5 64 7.5 0 0");
        ClarkEntity c = risen(0.5, 10.5);
        game.tick(21);
        assertEquals(ClarkEntity.State.DOOMING, c.getState());
        assertTrue(said("JumpscareMessage") && said("Player gets slowness") && said("Player gets darkness"));
        run("attack 50");
        // During the doom phase the player's hits do nothing and the player is not killed yet.
        assertTrue(said("The hit has no effect.") && !said("Player died"));
        game.tick(30);
        assertTrue(said("Player died (mob_attack by clark).") && game.minecraft.f_91074_.m_21224_());
        game.tick(45);
        assertTrue(said("screen JumpscareScreen opened") && said("screen DeathScreen opened"));
        assertEquals(1, count("JumpscareMessage"));
        // 30 ticks later the player dies from Clark's attack. Within 45 more ticks both screens
        // have opened, only one jumpscare message was sent, and Clark is gone.
        assertNull(clark());
    }

    @Test
    void otherKillByClarkJumpscaresJob13() {
        run("difficulty hard", "tp 0.5 64 7.5 0 0");
        risen(0.5, 10.5);
        game.tick(21);
        // On hard difficulty the punch deals 21 instead of 14, which kills a player at 20 health
        // outright.
        assertTrue(said("Player takes 21.0 damage") && said("Player died"));
        game.tick(1);
        // One tick after that death the jumpscare is still sent.
        assertTrue(said("JumpscareMessage") && said("screen JumpscareScreen opened"));
    }

    @Test
    void whoIgnoresDamage() {
        ClarkEntity c = risen(0.5, 20.5);
        DamageSource hit = c.m_269291_().m_269333_(c), outOfWorld = new DamageSource(DamageTypes.f_268724_, null, null);
        for (String mode : new String[] {"creative", "spectator"}) {
            run("mode " + mode);
            // In creative and spectator modes Clark's hit is refused, and it lands in survival
            // mode.
            assertFalse(p.m_6469_(hit, 5), mode);
        }
        run("mode survival");
        assertTrue(p.m_6469_(hit, 5));
        assertTrue(c.m_6469_(outOfWorld, 5));
        // Clark does take out-of-world damage: 120 − 5 = 115.
        assertEquals(115, c.m_21223_());
    }

    @Test
    void armourAndAbsorptionMakeAPunchNonLethal() {
        p.m_21153_(10);
        p.m_7911_(5);
        run("tp 0.5 64 7.5 0 0");
        risen(0.5, 10.5);
        game.tick(21);
        // 10 health plus 5 absorption minus 14 damage leaves 1 health.
        assertTrue(said("Player takes 14.0 damage (mob_attack by clark), health 1.0."));
        fresh();
        p.m_21153_(10);
        p.m_21051_(Attributes.f_22284_).m_22100_(20);
        p.m_21051_(Attributes.f_22285_).m_22100_(8);
        run("tp 0.5 64 7.5 0 0");
        risen(0.5, 10.5);
        game.tick(21);
        // Armour 20 and toughness 8 reduce the punch to 14 × (1 − 16.5/25) = 4.76, where 16.5 = 20
        // − 14/(2 + 8/4). Shown as 4.8, it leaves 10 − 4.8 = 5.2 health.
        assertTrue(said("Player takes 4.8 damage (mob_attack by clark), health 5.2."));
    }
}
