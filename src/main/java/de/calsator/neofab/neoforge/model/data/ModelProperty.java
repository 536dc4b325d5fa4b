/*
 * Serves as a typed key for ModelData and passes test calls to its predicate. The no-argument
 * constructor accepts every value.
 */
package de.calsator.neofab.neoforge.model.data;

import java.util.function.Predicate;

public class ModelProperty<T> implements Predicate<T> {
    private final Predicate<T> predicate;

    public ModelProperty() { this(o -> true); }

    public ModelProperty(Predicate<T> predicate) { this.predicate = predicate; }

    @Override
    public boolean test(T t) { return predicate.test(t); }
}
