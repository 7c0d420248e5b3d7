// Part of the stand-in game (not Minecraft's code): the player's own verbs in the world, one typed
// line each: tp, mode, difficulty, attack, block, leave, join.
package standin.game;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class WorldVerbs {
    private WorldVerbs() {}

    /** Runs the line if it is one of these verbs; false for any other line. */
    public static boolean run(Game game, String[] w) {
        ServerPlayer p = game.player;
        String name = p.m_7755_().getString();
        List<ServerPlayer> online = game.server.m_6846_().m_11314_();
        switch (w[0]) {
            case "tp" -> {
                boolean turn = w.length > 5;
                p.m_7678_(num(w[1]), num(w[2]), num(w[3]), turn ? (float) num(w[4]) : p.m_146908_(), turn ? (float) num(w[5]) : p.m_146909_());
                p.m_20334_(0, 0, 0);
                Say.line(String.format("%s is at %.1f, %.1f, %.1f facing yaw %.0f pitch %.0f.", name,
                        p.m_20185_(), p.m_20186_(), p.m_20189_(), p.m_146908_(), p.m_146909_()));
            }
            case "mode" -> {
                p.gameMode = GameType.valueOf(w[1].toUpperCase());
                Say.line(name + " is now in " + w[1] + " mode.");
            }
            case "difficulty" -> {
                Difficulty d = Difficulty.valueOf(w[1].toUpperCase());
                for (ServerLevel level : game.server.m_129785_()) level.difficulty = d;
                Say.line("The difficulty is now " + w[1] + ".");
            }
            case "attack" -> attack(p, name, w.length > 1 ? (float) num(w[1]) : (float) p.m_21133_(Attributes.f_22281_));
            case "block" -> {
                BlockState state = BlockState.named(w[4]);
                BlockPos pos = new BlockPos((int) num(w[1]), (int) num(w[2]), (int) num(w[3]));
                if (state == null) Say.line("There is no block called " + w[4] + ".");
                else {
                    p.m_284548_().m_46597_(pos, state);
                    Say.line("The block at " + pos + " is now " + state + ".");
                }
            }
            case "leave" -> {
                online.remove(p);
                p.m_146870_();
                game.disconnect();
                Say.line(name + " left the game.");
            }
            case "join" -> {
                if (!online.contains(p)) online.add(p);
                p.m_284548_().m_8834_(p);
                game.connect();
                Say.line(name + " joined the game.");
            }
            default -> { return false; }
        }
        return true;
    }

    private static double num(String s) { return Double.parseDouble(s); }

    /** Hits the nearest entity that the look ray (7 blocks from the eyes) meets before a block. */
    private static void attack(ServerPlayer p, String name, float damage) {
        Vec3 eye = p.m_146892_(), look = p.m_20252_(1.0F);
        Entity hit = null;
        double best = 49;
        for (Entity e : p.m_284548_().m_142646_()) {
            Optional<Vec3> at = e == p || e.m_5833_() ? Optional.empty() : e.m_20191_().m_82371_(eye, eye.m_82549_(look.m_82490_(7)));
            if (at.isPresent() && at.get().m_82557_(eye) < best) { hit = e; best = at.get().m_82557_(eye); }
        }
        for (double t = 0; hit != null && t * t < best; t += 0.05) {
            Vec3 at = eye.m_82549_(look.m_82490_(t));
            BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
            if (!p.m_284548_().m_8055_(pos).m_60812_(p.m_284548_(), pos).m_83281_()) hit = null;
        }
        if (hit == null) { Say.line(name + " swings at nothing."); return; }
        Say.line(String.format("%s attacks %s for %.1f.", name, hit.m_7755_().getString(), damage));
        boolean landed = hit.m_6469_(p.m_269291_().m_269075_(p), damage);
        Say.line(landed ? "The hit lands." : "The hit has no effect.");
    }
}
