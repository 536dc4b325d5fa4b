/*
 * Collects attachment types under one namespace. register builds each type at once, binds it to
 * namespace:id and keeps it in registration order, while register(bus) only hands the bus to
 * Attachments.registerCapability.
 */
package de.calsator.butcher.port201;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Mirrors DeferredRegister for attachment types.
 */
public final class AttachmentRegister {

    private final String namespace;
    private final List<AttachmentType<?>> entries = new ArrayList<>();

    public AttachmentRegister(String namespace) {
        this.namespace = namespace;
    }

    public static AttachmentRegister create(String namespace) {
        return new AttachmentRegister(namespace);
    }

    /**
     * The supplier runs immediately, not later. bind throws IllegalStateException if the type
     * already has an id, or if the full id is already taken in any register.
     */
    public <T> AttachmentType<T> register(String id, Supplier<AttachmentType<T>> builder) {
        AttachmentType<T> type = builder.get();
        type.bind(new ResourceLocation(namespace, id));
        entries.add(type);
        return type;
    }

    public void register(IEventBus bus) {
        Attachments.registerCapability(bus);
    }

    public Collection<AttachmentType<?>> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
