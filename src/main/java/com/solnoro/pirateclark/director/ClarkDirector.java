/*
 * Runs a server-wide timed event as a three-state machine whose state sits in static fields shared
 * by every call. Each server tick calls tick. In IDLE it counts down a randomized timer and then
 * picks a random qualifying player. In SEQUENCE it counts ticks, sends numbered phase codes to
 * every player at fixed points, and spawns a ClarkEntity near the chosen player at tick 560. In
 * ACTIVE it checks once every 20 ticks whether any Clark still lives and returns to IDLE once none
 * does. The clark command's summon, spawn and stop branches enter the same machine through
 * startSequence, spawnClark and stopAll.
 */
package com.solnoro.pirateclark.director;

import com.solnoro.pirateclark.PirateClark;
import com.solnoro.pirateclark.entity.ClarkEntity;
import com.solnoro.pirateclark.network.Network;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ClarkDirector {
    private ClarkDirector() {}

    /**
     * IDLE waits on timer, SEQUENCE steps through seqTicks, and ACTIVE lasts while a ClarkEntity
     * passing m_6084_ exists in any level.
     */
    private enum Phase { IDLE, SEQUENCE, ACTIVE }

    private static final Random RNG = new Random();
    private static Phase phase = Phase.IDLE;
    /**
     * nextInt(120) adds 0 to 119 seconds to 1440, giving 28800 to 31180 ticks at 20 ticks per
     * second; resetTimer repeats the same formula.
     */
    private static int timer = 20 * (1440 + RNG.nextInt(120)); // 24-26 min until the first sequence
    /**
     * Starts at 0 and is incremented before the switch, so the first SEQUENCE tick sees 1 and
     * sends the opening phase code.
     */
    private static int seqTicks = 0;
    /**
     * Only the UUID is kept, and the player is looked up again every SEQUENCE tick, so the
     * sequence aborts once the lookup returns null.
     */
    private static UUID victimId = null;

    // Sequence ticks at which each phase starts.
    private static final int T_AD_GLITCH   = 270;
    /**
     * At 20 ticks per second these fall 13.5, 19, 20.25, 25 and 28 seconds after the sequence
     * starts.
     */
    private static final int T_WORLD_GLITCH= 380;
    private static final int T_CALM        = 405;
    private static final int T_DARK        = 500;
    private static final int T_SPAWN       = 560;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires at both START and END of a tick, so filtering to END advances the
        // machine once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        tick(event.getServer());
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Every branch is gated by the m_6761_(2) check on the source; summon and spawn return 0
        // on refusal and 1 on success.
        event.getDispatcher().register(Commands.m_82127_("clark")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("summon").executes(ctx -> {
                    // A source whose entity is not a ServerPlayer, such as the console, yields
                    // null here.
                    ServerPlayer p = ctx.getSource().m_81373_() instanceof ServerPlayer sp ? sp : null;
                    // Without a player source, pick the first online player.
                    ServerPlayer victim = p != null ? p
                            : ctx.getSource().m_81377_().m_6846_().m_11314_().stream()
                            .findFirst().orElse(null);
                    if (victim == null) {
                        ctx.getSource().m_81352_(Component.m_237113_("no players online"));
                        return 0;
                    }
                    // Fails when the phase is not IDLE or a Clark is already alive, so summon
                    // cannot interrupt a running sequence.
                    if (!startSequence(victim)) {
                        ctx.getSource().m_81352_(Component.m_237113_("Clark is already busy"));
                        return 0;
                    }
                    ctx.getSource().m_288197_(() -> Component.m_237113_("the ad is playing..."), false);
                    return 1;
                }))
                .then(Commands.m_82127_("spawn").executes(ctx -> {
                    ServerPlayer p = ctx.getSource().m_81373_() instanceof ServerPlayer sp ? sp : null;
                    if (p == null) {
                        ctx.getSource().m_81352_(Component.m_237113_("player only"));
                        return 0;
                    }
                    if (clarkAlive(p.m_20194_())) {
                        ctx.getSource().m_81352_(Component.m_237113_("Clark is already here"));
                        return 0;
                    }
                    // Skips the sequence: the phase jumps to ACTIVE from whatever it was, and
                    // ACTIVE's periodic broadcast then sends the dark code.
                    spawnClark(p);
                    phase = Phase.ACTIVE;
                    ctx.getSource().m_288197_(() -> Component.m_237113_("he's here."), false);
                    return 1;
                }))
                .then(Commands.m_82127_("stop").executes(ctx -> {
                    // Works from any phase and always returns to IDLE with a fresh timer.
                    stopAll(ctx.getSource().m_81377_());
                    ctx.getSource().m_288197_(() -> Component.m_237113_("event stopped"), false);
                    return 1;
                })));
    }

    private static void tick(MinecraftServer server) {
        switch (phase) {
            case IDLE -> {
                // Pre-decrement: a timer of 1 becomes 0 and falls through to pick a player on this
                // same tick.
                if (--timer > 0) return;
                // Players for whom m_5833_ or m_7500_ is true are never chosen.
                List<ServerPlayer> players = server.m_6846_().m_11314_().stream()
                        .filter(p -> !p.m_5833_() && !p.m_7500_()).toList();
                if (players.isEmpty()) {
                    timer = 20 * 30; // nobody around: try again in 30s
                    return;
                }
                // If startSequence declines, the phase stays IDLE with timer at or below zero, so
                // the next tick tries again.
                startSequence(players.get(RNG.nextInt(players.size())));
            }
            case SEQUENCE -> {
                // An absent victim, for example one who has left, resets every client and returns
                // to IDLE without spawning.
                ServerPlayer victim = victimId == null ? null : server.m_6846_().m_11259_(victimId);
                if (victim == null) {
                    broadcast(server, PirateClark.SEQ_RESET);
                    resetTimer();
                    phase = Phase.IDLE;
                    return;
                }
                seqTicks++;
                switch (seqTicks) {
                    case 1 -> broadcast(server, PirateClark.SEQ_AD);
                    case T_AD_GLITCH -> broadcast(server, PirateClark.SEQ_AD_GLITCH);
                    case T_WORLD_GLITCH -> broadcast(server, PirateClark.SEQ_WORLD_GLITCH);
                    case T_CALM -> broadcast(server, PirateClark.SEQ_CALM);
                    case T_DARK -> broadcast(server, PirateClark.SEQ_DARK);
                    // Once the phase is ACTIVE this inner switch is no longer reached, so each
                    // code in the sequence goes out once.
                    case T_SPAWN -> {
                        spawnClark(victim);
                        phase = Phase.ACTIVE;
                    }
                }
            }
            case ACTIVE -> {
                // Acts only when m_129921_() is a multiple of 20, which limits the full entity
                // scan in clarkAlive to once per 20 ticks.
                if (server.m_129921_() % 20 != 0) return;
                if (clarkAlive(server)) {
                    // Repeating the dark code to every listed player also reaches players who were
                    // not online when it was first sent.
                    broadcast(server, PirateClark.SEQ_DARK);
                } else {
                    broadcast(server, PirateClark.SEQ_RESET);
                    resetTimer();
                    phase = Phase.IDLE;
                }
            }
        }
    }

    /**
     * Public entry that arms SEQUENCE for the given player; it returns false and changes nothing
     * unless the phase is IDLE and no Clark is alive.
     */
    public static boolean startSequence(ServerPlayer victim) {
        if (phase != Phase.IDLE) return false;
        if (clarkAlive(victim.m_20194_())) return false;
        victimId = victim.m_20148_();
        seqTicks = 0;
        phase = Phase.SEQUENCE;
        return true;
    }

    /**
     * Calls m_146870_ on every ClarkEntity in every level, whether or not it passes m_6084_, then
     * resets clients, the timer and the phase.
     */
    private static void stopAll(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            for (Entity e : level.m_142646_()) {
                if (e instanceof ClarkEntity clark) clark.m_146870_();
            }
        }
        broadcast(server, PirateClark.SEQ_RESET);
        resetTimer();
        phase = Phase.IDLE;
    }

    private static void resetTimer() {
        timer = 20 * (1440 + RNG.nextInt(120)); // 24-26 min to next sequence
    }

    /**
     * Scans every entity of every level and returns true at the first ClarkEntity for which
     * m_6084_ holds.
     */
    private static boolean clarkAlive(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            for (Entity e : level.m_142646_()) {
                if (e instanceof ClarkEntity clark && clark.m_6084_()) return true;
            }
        }
        return false;
    }

    /**
     * Sends the phase code to each player in the list, not only the victim.
     */
    private static void broadcast(MinecraftServer server, int seqPhase) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            Network.sendSequence(p, seqPhase);
        }
    }

    /**
     * Places Clark at the centre of a block near the victim in the victim's own level, facing the
     * victim.
     */
    private static void spawnClark(ServerPlayer victim) {
        ServerLevel level = victim.m_284548_();
        BlockPos at = findSpawnPos(level, victim);
        ClarkEntity clark = PirateClark.CLARK.get().m_20615_(level);
        // When no entity is created nothing spawns, but callers still set ACTIVE, and the next
        // ACTIVE check then returns to IDLE.
        if (clark == null) return;
        // The z offset then the x offset from the block centre to the victim go into m_14136_, and
        // the result times 180/π minus 90 becomes the yaw.
        float yaw = (float) (Mth.m_14136_(victim.m_20189_() - (at.m_123343_() + 0.5), victim.m_20185_() - (at.m_123341_() + 0.5))
                * (180.0 / Math.PI)) - 90.0f;
        clark.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, yaw, 0.0f);
        level.m_7967_(clark);
        PirateClark.LOGGER.info("[PIRATE CLARK] Clark reanimates at {} hunting {}", at, victim.m_7755_().getString());
    }

    /**
     * Tries up to 40 random points on a ring around the victim and returns the first standable
     * block, or a fixed fallback.
     */
    private static BlockPos findSpawnPos(ServerLevel level, ServerPlayer victim) {
        int vy = victim.m_20183_().m_123342_();
        for (int tries = 0; tries < 40; tries++) {
            double angle = RNG.nextDouble() * Math.PI * 2;
            // The distance ranges from 22 up to, but not including, 34 blocks; rounding to whole
            // block coordinates can shift it slightly.
            double d = 22 + RNG.nextDouble() * 12;
            int x = (int) Math.round(victim.m_20185_() + Math.cos(angle) * d);
            int z = (int) Math.round(victim.m_20189_() + Math.sin(angle) * d);
            // Scans 17 levels from top to bottom, for example 72 down to 56 for a victim at y 64,
            // so the highest fit wins.
            for (int y = vy + 8; y >= vy - 8; y--) {
                BlockPos ground = new BlockPos(x, y - 1, z);
                BlockState groundState = level.m_8055_(ground);
                if (groundState.m_60812_(level, ground).m_83281_()) continue; // need support
                boolean room = true;
                // The three blocks from y upward must all pass the same shape test the ground must
                // fail, which leaves a three-block-high space.
                for (int h = 0; h < 3; h++) {
                    BlockPos p = new BlockPos(x, y + h, z);
                    if (!level.m_8055_(p).m_60812_(level, p).m_83281_()) {
                        room = false;
                        break;
                    }
                }
                if (room) return new BlockPos(x, y, z);
            }
        }
        // Fallback: on the surface a bit from the victim.
        int x = victim.m_20183_().m_123341_() + 25;
        int z = victim.m_20183_().m_123343_();
        // The fallback column is 25 blocks along +x from the victim, with y taken from the
        // MOTION_BLOCKING_NO_LEAVES heightmap.
        return new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
    }
}
