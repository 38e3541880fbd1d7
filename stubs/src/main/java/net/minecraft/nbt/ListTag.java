// Stand-in for the game's list NBT tag (elements of one type).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    private void check(Tag t) {
        if (type != TAG_END && t.getId() != type && !list.isEmpty()) {
            throw new IllegalArgumentException("Trying to add tag of type " + t.getId() + " to list of " + type);
        }
        type = t.getId();
    }

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public Tag set(int i, Tag t) { check(t); return list.set(i, t); }

    @Override
    public void add(int i, Tag t) { check(t); list.add(i, t); }

    @Override
    public Tag remove(int i) { return list.remove(i); }

    @Override
    public int size() { return list.size(); }

    public int getElementType() { return type; }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String getString(int i) {
        return i >= 0 && i < size() ? (list.get(i) instanceof StringTag s ? s.getAsString() : list.get(i).getAsString()) : "";
    }

    public double getDouble(int i) {
        return i >= 0 && i < size() && list.get(i) instanceof NumericTag n ? n.getAsDouble() : 0;
    }

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag l = new ListTag();
        for (Tag t : list) l.add(t.copy());
        return l;
    }

    @Override
    public String getAsString() { return toString(); }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }
}
