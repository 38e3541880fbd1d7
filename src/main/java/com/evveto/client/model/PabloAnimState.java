/*
 * Integer codes for Pablo's animation states, from 0 for none to 6 for eating; the private
 * constructor keeps the class a constant holder only.
 */
package com.evveto.client.model;

/**
 * Identificadores de los estados de animación de Pablo.
 */
public final class PabloAnimState {

    public static final int NONE = 0;
    public static final int DASH = 1;
    public static final int BOMB_JUMP = 2;
    public static final int ABSORBING = 3;
    public static final int SPIN_TELEGRAPH = 4;
    public static final int SPIN_DASH = 5;
    public static final int EATING = 6;

    private PabloAnimState() {}
}
