// Stand-in for Minecraft 1.20.1 (not served by any registry): the block tags ClarkEntity asks about.
package net.minecraft.tags;

/**
 * f_13106_ and f_13035_ are LOGS and LEAVES. The other seven are given the wooden-obstacle tags the
 * mod's javadoc describes (planks, fences and the like) in this order, as a stand-in's choice.
 */
public final class BlockTags {
    private BlockTags() {}

    /** LOGS */
    public static final TagKey f_13106_ = new TagKey("logs");
    /** LEAVES */
    public static final TagKey f_13035_ = new TagKey("leaves");
    /** PLANKS */
    public static final TagKey f_13104_ = new TagKey("planks");
    /** WOODEN_FENCES */
    public static final TagKey f_13041_ = new TagKey("wooden_fences");
    /** FENCE_GATES */
    public static final TagKey f_13037_ = new TagKey("fence_gates");
    /** WOODEN_DOORS */
    public static final TagKey f_13073_ = new TagKey("wooden_doors");
    /** WOODEN_TRAPDOORS */
    public static final TagKey f_13103_ = new TagKey("wooden_trapdoors");
    /** WOODEN_SLABS */
    public static final TagKey f_13036_ = new TagKey("wooden_slabs");
    /** WOODEN_STAIRS */
    public static final TagKey f_13055_ = new TagKey("wooden_stairs");
}
