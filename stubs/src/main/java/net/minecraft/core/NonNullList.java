// Stand-in for the game's list that holds no nulls (fixed size when made with a default element).
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import javax.annotation.Nullable;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    @Nullable
    private final E defaultValue;

    protected NonNullList(List<E> list, @Nullable E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>(), null); }

    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        Object[] a = new Object[size];
        Arrays.fill(a, defaultValue);
        return new NonNullList<>(Arrays.asList((E[]) a), defaultValue);
    }

    @Override
    public E get(int i) { return list.get(i); }

    @Override
    public E set(int i, E e) { return list.set(i, Objects.requireNonNull(e)); }

    @Override
    public void add(int i, E e) { list.add(i, Objects.requireNonNull(e)); }

    @Override
    public E remove(int i) { return list.remove(i); }

    @Override
    public int size() { return list.size(); }

    /** Fixed-size lists are reset to the default element; growable ones are emptied. */
    @Override
    public void clear() {
        if (defaultValue == null) list.clear();
        else for (int i = 0; i < size(); i++) set(i, defaultValue);
    }
}
