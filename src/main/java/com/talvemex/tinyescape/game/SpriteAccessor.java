package com.talvemex.tinyescape.game;

// Tween types: 1 alpha, 2 scale, 3/4 x/y, 5/6 x/y snapped to whole units
public class SpriteAccessor implements c.a.e<com.badlogic.gdx.graphics.g2d.j> {

    /**
     * Reads the current value for a tween type into values[0] and returns how many slots were
     * filled, which is 1 here. Any unknown type returns -1.
     */
    @Override
    public int a(com.badlogic.gdx.graphics.g2d.j target, int type, float[] values) {
        switch (type) {
            case 1:
                values[0] = target.g().d;
                return 1;
            case 2:
                values[0] = target.k();
                return 1;
            // Types 5 and 6 read the same coordinates as 3 and 4. Only the write side differs.
            case 3:
            case 5:
                values[0] = target.n();
                return 1;
            case 4:
            case 6:
                values[0] = target.o();
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Unknown types are ignored and leave the sprite unchanged.
     */
    @Override
    public void b(com.badlogic.gdx.graphics.g2d.j target, int type, float[] values) {
        switch (type) {
            case 1:
                target.a(values[0]);
                break;
            case 2:
                target.b(values[0]);
                break;
            case 3:
                target.c(values[0]);
                break;
            case 4:
                target.d(values[0]);
                break;
            // The cast truncates toward zero, so 3.7 becomes 3 and -0.5 becomes 0.
            case 5:
                target.c((int)values[0]);
                break;
            case 6:
                target.d((int)values[0]);
                break;
        }
    }
}
