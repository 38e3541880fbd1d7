// Stand-in for the game's six block faces.
package net.minecraft.core;


public enum Direction {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private final int x, y, z, data2d;

    Direction(int x, int y, int z, int data2d) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.data2d = data2d;
    }

    public int getStepX() { return x; }
    public int getStepY() { return y; }
    public int getStepZ() { return z; }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    public Direction getClockWise() {
        return switch (this) {
            // The game throws for UP and DOWN here, and so also in getCounterClockWise; this stub
            // returns the direction unchanged.
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> this;
        };
    }

    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }

    public static Direction from2DDataValue(int v) {
        return switch (Math.floorMod(v, 4)) { case 0 -> SOUTH; case 1 -> WEST; case 2 -> NORTH; default -> EAST; };
    }

    /** The horizontal direction a yaw (degrees) faces: 0 south, 90 west, 180 north, 270 east. */
    public static Direction fromYRot(double yRot) {
        return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5));
    }

    public static Direction getNearest(double dx, double dy, double dz) {
        Direction best = NORTH;
        // Starting below zero makes a zero vector give DOWN, the first value. The game starts at
        // the smallest positive float, so a zero vector gives NORTH there.
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = dx * d.x + dy * d.y + dz * d.z;
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }
}
