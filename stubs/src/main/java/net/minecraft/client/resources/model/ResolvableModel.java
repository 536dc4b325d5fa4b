// Stand-in for Minecraft: net.minecraft.client.resources.model.ResolvableModel (a model that names the models it needs).
package net.minecraft.client.resources.model;

import net.minecraft.resources.Identifier;

public interface ResolvableModel {
    void resolveDependencies(Resolver resolver);

    /** Loest Modellnamen auf. */
    interface Resolver {
        /** Das Modell id wird gebraucht. */
        void markDependency(Identifier id);
    }
}
