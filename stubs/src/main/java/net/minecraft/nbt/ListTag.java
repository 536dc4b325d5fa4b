// Stand-in for Minecraft: net.minecraft.nbt.ListTag (NBT list; mixed element types allowed).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> liste;

    public ListTag() {
        this(new ArrayList<>());
    }

    ListTag(List<Tag> liste) {
        this.liste = liste;
    }

    @Override public byte getId() { return TAG_LIST; }
    @Override public Tag get(int i) { return liste.get(i); }
    @Override public int size() { return liste.size(); }
    @Override public Tag set(int i, Tag t) { return liste.set(i, t); }
    @Override public void add(int i, Tag t) { liste.add(i, t); }
    @Override public Tag remove(int i) { return liste.remove(i); }

    @Override
    public ListTag copy() {
        List<Tag> neu = new ArrayList<>(liste.size());
        for (Tag t : liste) neu.add(t.copy());
        return new ListTag(neu);
    }

    /** Gemischte Listen werden wie bei Minecraft als Compounds mit leerem Schluessel geschrieben. */
    @Override
    public void write(DataOutput aus) throws IOException {
        byte typ = liste.isEmpty() ? TAG_END : liste.get(0).getId();
        for (Tag t : liste) if (t.getId() != typ) { typ = TAG_COMPOUND; break; }
        boolean gemischt = typ == TAG_COMPOUND && liste.stream().anyMatch(t -> t.getId() != TAG_COMPOUND);
        aus.writeByte(typ);
        aus.writeInt(liste.size());
        for (Tag t : liste) {
            // Every element, compounds too, is wrapped under the empty key; Minecraft writes a
            // compound element of a mixed list as it is, unless it already looks like a wrapper.
            if (gemischt) {
                CompoundTag huelle = new CompoundTag();
                huelle.put("", t);
                huelle.write(aus);
            } else {
                t.write(aus);
            }
        }
    }

    @Override public boolean equals(Object o) { return o instanceof ListTag l && liste.equals(l.liste); }
    @Override public int hashCode() { return liste.hashCode(); }
}
