// Stand-in for Minecraft: net.minecraft.world.food.FoodProperties (nourishment of an edible item).
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;

        public Builder nutrition(int n) { this.nutrition = n; return this; }
        public Builder saturationModifier(float s) { this.saturationModifier = s; return this; }
        public Builder alwaysEdible() { this.canAlwaysEat = true; return this; }

        /** Saettigung aus Naehrwert und Faktor (Naehrwert * Faktor * 2). */
        public FoodProperties build() { return new FoodProperties(nutrition, nutrition * saturationModifier * 2.0F, canAlwaysEat); }
    }
}
