// Stand-in for Mojang authlib: com.mojang.authlib.GameProfile (player id and name).
package com.mojang.authlib;

import java.util.UUID;

/**
 * Only an id and a name here, unlike authlib's GameProfile, which also carries a property map such
 * as skin textures.
 */
public record GameProfile(UUID id, String name) {
    public UUID getId() { return id; }
    public String getName() { return name; }
}
