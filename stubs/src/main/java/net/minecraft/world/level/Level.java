// Stand-in for Minecraft 1.20.1 (not served by any registry): a flat world: bedrock at y=-64, stone
// to 60, dirt 61-62, grass 63, air from 64 (feet stand at 64); changed blocks kept by position.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import standin.game.Say;

public abstract class Level {
    public static final int MIN_Y = -64, GROUND_TOP = 64;
    /** isClientSide */
    public final boolean f_46443_;
    /** The server's difficulty. */
    public Difficulty difficulty = Difficulty.NORMAL;
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> changed = new HashMap<>();
    private int top = GROUND_TOP;

    protected Level(boolean clientSide) { f_46443_ = clientSide; }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = changed.get(pos);
        if (s != null) return s;
        int y = pos.m_123342_();
        return y < MIN_Y || y >= GROUND_TOP ? BlockState.AIR : y == MIN_Y ? BlockState.BEDROCK
                : y <= 60 ? BlockState.STONE : y <= 62 ? BlockState.DIRT : BlockState.GRASS_BLOCK;
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        changed.put(new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), state);
        // Positions outside the build height are accepted and kept here; Minecraft refuses them
        // and returns false.
        top = Math.max(top, pos.m_123342_() + 1);
        return true;
    }

    /** destroyBlock */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        // The drop flag is ignored here: nothing is dropped and no break effect plays, unlike
        // Minecraft, which drops the block's loot when the flag is true.
        BlockState s = m_8055_(pos);
        if (s.m_60795_()) return false;
        m_46597_(pos, BlockState.AIR);
        Say.line(s + " at " + pos + " is destroyed.");
        return true;
    }

    /** getHeight: one above the top block that blocks motion (_NO_LEAVES: leaves do not count) */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = top - 1; y >= MIN_Y; y--) {
            BlockPos p = new BlockPos(x, y, z);
            BlockState s = m_8055_(p);
            if (!s.m_60812_(this, p).m_83281_()
                    && !(type == Heightmap.Types.MOTION_BLOCKING_NO_LEAVES && s.m_204336_(BlockTags.f_13035_))) return y + 1;
        }
        return MIN_Y;
    }

    /** playSound */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Say.line(String.format("The sound %s plays at %.1f, %.1f, %.1f.", sound.m_11660_(), x, y, z));
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    /** players */
    public List<? extends Player> m_6907_() {
        return m_6443_(Player.class, new AABB(-3e7, -3e7, -3e7, 3e7, 3e7, 3e7), p -> true);
    }

    /** getNearestPlayer: within range (any distance when negative), spectators left out */
    public Player m_45930_(Entity from, double range) {
        return m_5788_(from.m_20185_(), from.m_20186_(), from.m_20189_(), range, p -> !p.m_5833_());
    }

    /** getNearestPlayer: the nearest player the filter accepts, within range (any distance when negative) */
    public Player m_5788_(double x, double y, double z, double range, Predicate<Entity> filter) {
        Player best = null;
        double bestSq = -1;
        for (Player p : m_6907_()) {
            double d = p.m_20182_().m_82557_(new Vec3(x, y, z));
            if (filter.test(p) && (range < 0 || d < range * range) && (bestSq < 0 || d < bestSq)) { best = p; bestSq = d; }
        }
        return best;
    }

    /** addFreshEntity */
    public boolean m_7967_(Entity e) {
        // Every entity is accepted here, even one already added; Minecraft refuses an entity whose
        // UUID is already in the level and returns false.
        entities.add(e);
        Say.line(String.format("%s appears at %.1f, %.1f, %.1f.", e.m_7755_().getString(), e.m_20185_(), e.m_20186_(), e.m_20189_()));
        return true;
    }
}
