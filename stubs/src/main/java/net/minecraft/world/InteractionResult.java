// Stand-in for Minecraft: net.minecraft.world.InteractionResult (outcome of a use or attack).
package net.minecraft.world;

public sealed interface InteractionResult permits InteractionResult.Success, InteractionResult.Fail, InteractionResult.Pass, InteractionResult.TryEmptyHandInteraction {
    Success SUCCESS = new Success(SwingSource.CLIENT);
    Success SUCCESS_SERVER = new Success(SwingSource.SERVER);
    Success CONSUME = new Success(SwingSource.NONE);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() { return false; }

    enum SwingSource { NONE, CLIENT, SERVER }

    /**
     * Carries only the swing source; Minecraft's Success also carries item context.
     */
    record Success(SwingSource swingSource) implements InteractionResult {
        @Override public boolean consumesAction() { return true; }
        @Override public String toString() { return swingSource == SwingSource.CLIENT ? "SUCCESS" : swingSource == SwingSource.SERVER ? "SUCCESS_SERVER" : "CONSUME"; }
    }
    record Fail() implements InteractionResult {
        @Override public String toString() { return "FAIL"; }
    }
    record Pass() implements InteractionResult {
        @Override public String toString() { return "PASS"; }
    }
    record TryEmptyHandInteraction() implements InteractionResult {
        @Override public String toString() { return "TRY_WITH_EMPTY_HAND"; }
    }
}
