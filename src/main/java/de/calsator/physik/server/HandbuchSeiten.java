/*
 * Holds the pages of both manuals as encoded string tables, which Handbuch.buch and Handbuch.seite
 * turn into book pages. Each inner array is one page and each string one line entry. Entries hold
 * translation keys and key words rather than text, so the wording comes from the language file and
 * shown keys follow the player's bindings; Handbuch.taste reads the words after "|".
 */
package de.calsator.physik.server;

/**
 * Die Seiten der beiden Buecher als Satz-Folgen. Die Texte stehen in der Sprachdatei
 * unter "book.b7_physik.", hier stehen nur die Schluessel mit einem Kennbuchstaben:
 *
 * <ul>
 *   <li>T:titel  Seitentitel (fett)</li>
 *   <li>L        Leerzeile</li>
 *   <li>K:name|taste  Name und Tastensymbol in zwei Zeilen</li>
 *   <li>Z:name|taste  Name und Tastensymbol nebeneinander</li>
 *   <li>P:name|...  uebersetzter Text, die folgenden Tasten werden als Argumente eingesetzt</li>
 * </ul>
 */
final class HandbuchSeiten {

    /**
     * The private constructor keeps the class from being instantiated from outside; it only
     * carries static tables.
     */
    private HandbuchSeiten() {
    }

    /**
     * Controls book, nine pages: an intro, four desktop pages and four VR pages. Desktop entries
     * mostly use kb: words, so the key shown follows the player's current binding; fixed inputs
     * and every VR control use tx: words, translated under the book prefix. A kbh: word adds the
     * translated hold hint. The intro's last line passes a translated text as its argument. The
     * same entry also closes the START book.
     */
    static final String[][] STEUERUNG = {
        {"T:s.titel",
            "L", "P:s.inhalt_pc",
            "P:s.inhalt_vr",
            "L", "P:s.aendern",
            "L", "P:s.verloren|tx:b.befehl"},
        {"T:s.pc1",
            "L", "Z:a.laufen|tx:t.wasd",
            "Z:a.springen|kb:key.jump",
            "Z:a.rennen|tx:t.strg",
            "Z:a.schleichen|tx:t.umschalt",
            "Z:a.hinlegen|kb:key.b7_arsenal.prone",
            "K:a.benutzen|tx:t.rechts"},
        {"T:s.pc2",
            "L", "K:a.schlagen|tx:t.links",
            "Z:a.treten|kb:key.b7_physik.kick",
            "Z:a.nahkampf|kb:key.b7_arsenal.melee",
            "Z:a.nachladen|kb:key.b7_arsenal.reload",
            "Z:a.feuermodus|kb:key.b7_arsenal.fire_mode",
            "Z:a.aufsaetze|kb:key.b7_arsenal.refit",
            "Z:a.ansehen|kb:key.b7_arsenal.inspect"},
        {"T:s.pc3",
            "L", "Z:a.durchsuchen|kb:key.b7_settlements.search_loot",
            "Z:a.anfassen|kbh:key.b7_physik.interact",
            "Z:a.inventar|kb:key.b7_survival.open_character",
            "Z:a.faehigkeiten|kb:key.b7_skills.open_menu",
            "Z:a.absuchen|kb:key.b7_survival.survivor_sense",
            "Z:a.drehen|kb:key.b7_platzieren.drehen",
            "Z:a.wegwerfen|kb:key.drop",
            "Z:a.zweithand|kb:key.swapOffhand",
            "Z:a.chat|kb:key.chat"},
        {"T:s.pc4",
            "L", "K:a.alles_nehmen|kb:key.b7_survival.inventory.take_all",
            "K:a.einlagern|kb:key.b7_survival.inventory.deposit_all",
            "K:a.sortieren|kb:key.b7_survival.inventory.sort_container",
            "K:a.rucksack|kb:key.b7_survival.inventory.sort_player",
            "K:a.auffuellen|kb:key.b7_survival.inventory.restock_carried"},
        {"T:s.vr1",
            "L", "K:a.laufen|tx:t.stick_l",
            "K:a.rennen|tx:t.stick_l_vor",
            "K:a.drehen_vr|tx:t.stick_r",
            "K:a.springen|tx:t.a",
            "K:a.schleichen|tx:t.hocke",
            "K:a.klettern|tx:t.grip_leiter"},
        {"T:s.vr2",
            "L", "K:a.abbauen|tx:t.trigger_r",
            "K:a.platzieren|tx:t.trigger_l",
            "K:a.greifen|tx:t.grip_halten",
            "K:a.abreissen|tx:t.ruckartig",
            "K:a.durchsuchen|tx:t.x",
            "K:a.treten|tx:t.y_halten"},
        {"T:s.vr3",
            "L", "K:a.schlag_stark|tx:t.trigger_r",
            "K:a.schlag_leicht|tx:t.trigger_l",
            "K:a.schiessen|tx:t.trigger_r",
            "K:a.nachladen|tx:t.stick_r_druecken",
            "K:a.feuermodus|tx:t.b_halten",
            "K:a.wechseln|tx:t.y_b"},
        {"T:s.vr4",
            "L", "K:a.inventar|tx:t.stick_r_druecken",
            "K:a.pause|tx:t.stick_l_druecken",
            "K:a.absuchen|tx:t.stick_l_lang",
            "K:a.klicken|tx:t.trigger_r",
            "K:a.verschieben|tx:t.grip_trigger",
            "K:a.schliessen|tx:t.stick_lr"},
    };

    /**
     * Starter book, six pages, each a bold title followed by paragraphs separated by "L" blank
     * lines. Most entries are P: entries without arguments. Where a control is named, the entry
     * passes one kb: or kbh: word, so its translation needs one placeholder. The first page pairs
     * PC and VR labels with tx: texts through K: entries.
     */
    static final String[][] START = {
        {"T:e.titel1",
            "L", "K:e.pc|tx:e.trinken_pc",
            "K:e.vr|tx:e.trinken_vr",
            "L", "P:e.abkochen",
            "L", "P:e.hahn"},
        {"T:e.titel2",
            "L", "P:e.hunger",
            "L", "P:e.haende",
            "L", "P:e.krank"},
        {"T:e.titel3",
            "L", "P:e.werte|kb:key.b7_survival.open_character",
            "L", "P:e.temperatur",
            "L", "P:e.wunden"},
        {"T:e.titel4",
            "L", "P:e.durchsuchen|kb:key.b7_settlements.search_loot",
            "L", "P:e.waffe|kbh:key.b7_physik.interact",
            "L", "P:e.beute"},
        {"T:e.titel5",
            "L", "P:e.laerm",
            "L", "P:e.nacht7",
            "L", "P:e.versteck"},
        {"T:e.titel6",
            "L", "P:e.fachheft",
            "L", "P:e.faehigkeiten|kb:key.b7_skills.open_menu",
            "L", "P:e.handbuecher",
            "L", "P:s.verloren|tx:b.befehl"},
    };
}
