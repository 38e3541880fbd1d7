// Stand-in for the loader's three-valued answer (true, false, or leave it to the default).
package net.neoforged.neoforge.common.util;

public enum TriState {
    TRUE, DEFAULT, FALSE;

    public boolean isTrue() { return this == TRUE; }

    public boolean isFalse() { return this == FALSE; }
}
