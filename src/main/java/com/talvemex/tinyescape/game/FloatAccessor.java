package com.talvemex.tinyescape.game;

public class FloatAccessor implements c.a.e<EndgameScreen> {

    /**
     * Only type 1 is handled. The score is read as a float and written back truncated to an int,
     * so 12.9 becomes 12.
     */
    @Override
    public int a(EndgameScreen target, int type, float[] values) {
        switch (type) {
            case 1:
                values[0] = target.getScore();
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public void b(EndgameScreen target, int type, float[] values) {
        switch (type) {
            case 1:
                target.setScore((int)values[0]);
                break;
        }
    }
}
