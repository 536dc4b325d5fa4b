// Stand-in for Minecraft: net.minecraft.core.HolderSet (a list of holders, e.g. a tag's members).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();
    int size();
    Holder<T> get(int i);
    boolean contains(Holder<T> h);

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) {
        return new Direct<>(List.of(holders));
    }

    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        return new Direct<>(List.copyOf(holders));
    }

    class ListBacked<T> implements HolderSet<T> {
        protected List<Holder<T>> inhalt;
        ListBacked(List<Holder<T>> inhalt) { this.inhalt = inhalt; }
        public Stream<Holder<T>> stream() { return inhalt.stream(); }
        public int size() { return inhalt.size(); }
        public Holder<T> get(int i) { return inhalt.get(i); }
        /**
         * Named sets also answer by list membership here. In Minecraft a Named set asks the holder
         * whether it carries the tag.
         */
        public boolean contains(Holder<T> h) { return inhalt.contains(h); }
        public Iterator<Holder<T>> iterator() { return inhalt.iterator(); }
    }

    class Direct<T> extends ListBacked<T> {
        Direct(List<Holder<T>> inhalt) { super(inhalt); }
    }

    /** Die Mitglieder eines Tags. */
    class Named<T> extends ListBacked<T> {
        private final TagKey<T> key;
        public Named(TagKey<T> key, List<Holder<T>> inhalt) { super(inhalt); this.key = key; }
        public TagKey<T> key() { return key; }
    }
}
