package de.calsator.butcher.species;

import java.util.ArrayList;
import java.util.List;

/**
 * One species of game, described as plain data.
 */
public final class Species {

    public final String id;
    public final String family;
    public final SizeClass size;

    public final boolean bleeds;
    public final boolean hangs;
    public final boolean boss;

    /** Entity types this species covers, as {@code [entityType, variant]}; variant is null if all. */
    public final List<String[]> entities;

    /** The cuts in order, each with whatever it yields. */
    public final List<Step> steps;

    public final List<Drop> spit;

    public final String head;
    public final String skeleton;

    private Species(Builder b) {
        this.id = b.id;
        this.family = b.family;
        this.size = b.size;
        this.bleeds = b.bleeds;
        this.hangs = b.hangs;
        this.boss = b.boss;
        // The lists are copied, so later changes to the builder do not reach a built species.
        // List.copyOf throws on null elements.
        this.entities = List.copyOf(b.entities);
        this.steps = List.copyOf(b.steps);
        this.head = b.head;
        this.skeleton = b.skeleton;
        this.spit = List.copyOf(b.spit);
    }

    // ---- stages ----
    //
    // Stage 2 + i belongs to step i.

    /** The highest stage, the one belonging to the last step. */
    public int maxStage() {
        // Stages run from 2 to maxStage. Three steps give stages 2, 3 and 4. With no steps this
        // returns 1, below even the first stage of a non-bleeding species.
        return 2 + steps.size() - 1;
    }

    /** Stage butchering starts at: 0 for species that bleed, otherwise 2. */
    public int firstStage() {
        // Stages 0 and 1 come before any cut and have no step, so stepAt returns null for them.
        return bleeds ? 0 : 2;
    }

    /** The step belonging to a stage; null for stages outside the step range. */
    public Step stepAt(int stage) {
        int i = stage - 2;
        return i >= 0 && i < steps.size() ? steps.get(i) : null;
    }

    /** Whether a skin, wings or scales step lies before the given stage. */
    public boolean isSkinned(int stage) {
        // Only steps strictly before the stage count: at stage 4 steps 0 and 1 are checked, not
        // step 2 itself.
        for (int i = 0; i < steps.size() && i < stage - 2; i++) {
            String s = steps.get(i).id();
            if (s.equals("skin") || s.equals("wings") || s.equals("scales")) return true;
        }
        return false;
    }

    /** Id of this species' carcass block. */
    public String carcassBlockId() {
        return id + "_carcass";
    }

    // ---- builder ----

    public static Builder builder(String id) {
        return new Builder(id);
    }

    public static final class Builder {
        private final String id;
        /**
         * Defaults: a medium quad that bleeds and hangs and is not a boss.
         */
        private String family = "quad";
        private SizeClass size = SizeClass.MEDIUM;
        private boolean bleeds = true;
        private boolean hangs = true;
        private boolean boss = false;
        private final List<String[]> entities = new ArrayList<>();
        private final List<Step> steps = new ArrayList<>();
        private String head;
        private String skeleton;
        private final List<Drop> spit = new ArrayList<>();

        private Builder(String id) {
            this.id = id;
        }

        public Builder family(String f) {
            this.family = f;
            return this;
        }

        public Builder size(SizeClass s) {
            this.size = s;
            return this;
        }

        public Builder bleeds(boolean b) {
            this.bleeds = b;
            return this;
        }

        public Builder hangs(boolean b) {
            this.hangs = b;
            return this;
        }

        public Builder boss(boolean b) {
            this.boss = b;
            return this;
        }

        /** Covers the entity type, optionally only for one variant id. */
        public Builder entity(String entityType, String variant) {
            // A null variant makes the entry cover every variant of the type.
            this.entities.add(new String[]{entityType, variant});
            return this;
        }

        public Builder head(String item) {
            this.head = item;
            return this;
        }

        public Builder skeleton(String item) {
            this.skeleton = item;
            return this;
        }

        public Builder step(String id, ToolKind tool, Drop... drops) {
            // List.of throws if any drop is null.
            this.steps.add(new Step(id, tool, List.of(drops)));
            return this;
        }

        public Builder spit(Drop... drops) {
            this.spit.addAll(java.util.List.of(drops));
            return this;
        }

        public Species build() {
            return new Species(this);
        }
    }

    /** Shorthand for species files. */
    public static Drop d(String itemId, int min, int max, float chance) {
        return new Drop(itemId, min, max, chance);
    }
}
