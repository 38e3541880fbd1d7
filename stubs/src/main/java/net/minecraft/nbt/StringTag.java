// Stand-in for the game's string NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    public static StringTag valueOf(String value) { return new StringTag(value == null ? "" : value); }

    @Override
    public byte getId() { return TAG_STRING; }

    @Override
    public Tag copy() { return this; }

    @Override
    public String getAsString() { return value; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeUTF(value); }

    @Override
    public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }

    @Override
    public int hashCode() { return value.hashCode(); }

    @Override
    public String toString() { return '"' + value + '"'; }
}
