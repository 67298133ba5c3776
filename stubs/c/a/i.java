// Bridge: the obfuscated TweenManager.
package c.a;

import aurelienribon.tweenengine.TweenManager;

public class i extends TweenManager {
    public void a(Object target) { killTarget(target); }
    public void a(Object target, int type) { killTarget(target, type); }
    public void a(float delta) { update(delta); }
}
