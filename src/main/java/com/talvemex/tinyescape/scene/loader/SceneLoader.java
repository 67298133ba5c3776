package com.talvemex.tinyescape.scene.loader;

import com.badlogic.gdx.utils.q;
import com.badlogic.gdx.utils.r;

import d.a.a.o.c_2;
import d.a.a.o.f.b_2;
import d.a.a.o.f.e;

public class SceneLoader extends b_2<r, SceneLoader.SceneLoaderParameters> {

    r data;

    public SceneLoader(e resolver) {
        super(resolver);
    }

    @Override
    public com.badlogic.gdx.utils.a_2<d.a.a.o.a_2> a(String fileName, d.a.a.r.a_2 file, SceneLoaderParameters parameter) {
        return null;
    }

    @Override
    public void a(d.a.a.o.e manager, String fileName, d.a.a.r.a_2 file, SceneLoaderParameters parameter) {
        // Cleared first so that a failed parse does not leave an earlier file's result behind.
        data = null;
        data = new q().a(file);
    }

    @Override
    public r b(d.a.a.o.e manager, String fileName, d.a.a.r.a_2 file, SceneLoaderParameters parameter) {
        // Hands the parsed result over once and drops the field's reference, so each load starts
        // empty.
        r array = data;
        data = null;
        return array;
    }

    public static class SceneLoaderParameters extends c_2<r> {
    }

}
