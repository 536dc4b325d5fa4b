/*
 * Collects attachment types under one namespace: register(path, supplier) builds a type
 * immediately, binds it to namespace:path and appends it to an ordered list, while
 * register(IEventBus) only passes the bus to Attachments for capability setup.
 */
package de.calsator.behelf.port201;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/** port201 {@code DeferredRegister<AttachmentType<?>>}-Ersatz. {@link #register} registriert
 *  sofort; {@link #register(IEventBus)} meldet die Capability an. */
public final class AttachmentRegister {
    private final String namespace;
    private final List<AttachmentType<?>> entries = new ArrayList<>();

    public AttachmentRegister(String namespace) {
        this.namespace = namespace;
    }

    public static AttachmentRegister create(String namespace) {
        return new AttachmentRegister(namespace);
    }

    public <T> AttachmentType<T> register(String path, Supplier<AttachmentType<T>> supplier) {
        AttachmentType<T> type = supplier.get();
        // bind throws if this instance is already bound or the id is taken, so a supplier that
        // returns the same instance twice fails on the second call.
        type.bind(new ResourceLocation(namespace, path));
        entries.add(type);
        return type;
    }

    /** Capability für Entities/ItemStacks registrieren. */
    public void register(IEventBus bus) {
        Attachments.registerCapability(bus);
    }

    public Collection<AttachmentType<?>> getEntries() {
        // The view reflects later registrations but cannot be modified.
        return Collections.unmodifiableList(entries);
    }
}
