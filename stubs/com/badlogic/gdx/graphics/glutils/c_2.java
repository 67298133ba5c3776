// Bridge: the obfuscated FrameBuffer.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Pixmap;

public class c_2 extends FrameBuffer {
    public c_2(Pixmap.Format format, int width, int height, boolean depth) { super(format, width, height, depth); }

    public d.a.a.s.m q() { return new d.a.a.s.m(getColorBufferTexture()); }
    public void n() { begin(); }
    public void p() { end(); }
    public void a() { dispose(); }
}
