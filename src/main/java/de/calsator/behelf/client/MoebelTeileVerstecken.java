/*
 * Registers MarkenModell::versteckt as a callback with HiddenParts when register is called.
 */
package de.calsator.behelf.client;

import de.morau.dtcfurniture.api.client.HiddenParts;

final class MoebelTeileVerstecken {
    private MoebelTeileVerstecken() {}

    static void register() {
        HiddenParts.register(MarkenModell::versteckt);
    }
}
