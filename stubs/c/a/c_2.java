// Bridge: the obfuscated Timeline, wrapping a real one.
package c.a;

import aurelienribon.tweenengine.Timeline;

public final class c_2 extends a_2<c_2> {
    private final Timeline timeline;

    private c_2(Timeline timeline) { super(timeline); this.timeline = timeline; }

    public static c_2 o() { return new c_2(Timeline.createParallel()); }
    public static c_2 p() { return new c_2(Timeline.createSequence()); }
    public c_2 a(d_2 tween) { timeline.push(tween.real); return this; }
    public c_2 a(c_2 other) { timeline.push(other.timeline); return this; }
    public c_2 d(float pause) { timeline.pushPause(pause); return this; }
    public c_2 d(int triggers) { timeline.setCallbackTriggers(triggers); return this; }
}
