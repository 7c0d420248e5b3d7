// Stand-in for Minecraft 1.20.1 (not served by any registry): one state per block kind, looked up
// by name. Every block that collides is a full cube here (a fence too).
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private static final Map<String, BlockState> BY_NAME = new HashMap<>();
    public static final BlockState AIR = new BlockState("air", 0, false, false);
    public static final BlockState STONE = new BlockState("stone", 1.5F, true, true);
    public static final BlockState DIRT = new BlockState("dirt", 0.5F, true, true);
    public static final BlockState GRASS_BLOCK = new BlockState("grass_block", 0.6F, true, true);
    public static final BlockState BEDROCK = new BlockState("bedrock", -1, true, true);
    static {
        new BlockState("oak_leaves", 0.2F, true, false, BlockTags.f_13035_);
        new BlockState("oak_log", 2, true, true, BlockTags.f_13106_);
        new BlockState("oak_planks", 2, true, true, BlockTags.f_13104_);
        new BlockState("oak_fence", 2, true, false, BlockTags.f_13041_);
    }

    private final String name;
    private final float destroySpeed;
    private final boolean collides, solidRender;
    private final Set<TagKey> tags;

    private BlockState(String name, float destroySpeed, boolean collides, boolean solidRender, TagKey... tags) {
        this.name = name; this.destroySpeed = destroySpeed; this.collides = collides;
        this.solidRender = solidRender; this.tags = Set.of(tags);
        BY_NAME.put(name, this);
    }

    /** The state of a block by its name (Blocks.X.defaultBlockState() in Minecraft), or null. */
    public static BlockState named(String name) { return BY_NAME.get(name); }

    /** isAir */
    public boolean m_60795_() { return this == AIR; }
    /** getDestroySpeed: negative for an unbreakable block */
    public float m_60800_(Level level, BlockPos pos) { return destroySpeed; }
    /** getCollisionShape */
    public VoxelShape m_60812_(Level level, BlockPos pos) { return collides ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
    /** isSolidRender: a full opaque cube */
    public boolean m_60838_(Level level, BlockPos pos) { return solidRender; }
    /** is */
    public boolean m_204336_(TagKey tag) { return tags.contains(tag); }

    @Override public String toString() { return name; }
}
