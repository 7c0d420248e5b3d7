// Stand-in for Minecraft 1.20.1 (not served by any registry): the attributes the mod uses.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    private Attributes() {}

    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new Attribute("generic.max_health");
    /** FOLLOW_RANGE */
    public static final Attribute f_22277_ = new Attribute("generic.follow_range");
    /** KNOCKBACK_RESISTANCE */
    public static final Attribute f_22278_ = new Attribute("generic.knockback_resistance");
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = new Attribute("generic.movement_speed");
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = new Attribute("generic.attack_damage");
    /** ARMOR */
    public static final Attribute f_22284_ = new Attribute("generic.armor");
    /** ARMOR_TOUGHNESS */
    public static final Attribute f_22285_ = new Attribute("generic.armor_toughness");
}
