// Bridge: the obfuscated TextureAtlas, sharing the regions and pages of a loaded atlas.
package com.badlogic.gdx.graphics.g2d;

public class l extends TextureAtlas {
    public l(TextureAtlas atlas) {
        getRegions().addAll(atlas.getRegions());
        getTextures().addAll(atlas.getTextures());
    }

    public j a(String name) {
        AtlasRegion region = findRegion(name);
        return region == null ? null : new j(region);
    }

    public m b(String name) {
        AtlasRegion region = findRegion(name);
        return region == null ? null : new m(region);
    }

    public void a() { dispose(); }
}
