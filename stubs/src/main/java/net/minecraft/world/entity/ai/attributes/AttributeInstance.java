// Stand-in for Minecraft 1.20.1 (not served by any registry): one entity's value of an attribute
// (no modifiers here).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double base;

    public AttributeInstance(double base) { this.base = base; }

    /** setBaseValue */
    public void m_22100_(double value) { base = value; }
    /** getValue */
    public double m_22135_() { return base; }
}
