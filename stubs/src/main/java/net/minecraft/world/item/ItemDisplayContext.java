// Stand-in for Minecraft: net.minecraft.world.item.ItemDisplayContext (where an item is shown).
package net.minecraft.world.item;

public enum ItemDisplayContext {
    FIXED, GUI, GROUND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND;

    public boolean firstPerson() { return this == FIRST_PERSON_LEFT_HAND || this == FIRST_PERSON_RIGHT_HAND; }
}
