/*
 * Loads a scene file as a parsed JSON tree for libGDX's AssetManager. The manager calls loadAsync
 * off the render thread to parse the file into the data field. It then calls loadSync, which hands
 * the tree back and clears the field. Because the result passes through that one field, each
 * loader instance carries a single load between the two calls.
 */
package com.talvemex.tinyescape.scene.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;



public class SceneLoader extends AsynchronousAssetLoader<JsonValue, SceneLoader.SceneLoaderParameters> {

    JsonValue data;

    public SceneLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SceneLoaderParameters parameter) {
        // Declares no dependent assets for the manager to load first.
        return null;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, SceneLoaderParameters parameter) {
        data = null;
        data = new JsonReader().parse(file);
    }

    @Override
    public JsonValue loadSync(AssetManager manager, String fileName, FileHandle file, SceneLoaderParameters parameter) {
        JsonValue result = data;
        data = null;
        return result;
    }

    public static class SceneLoaderParameters extends AssetLoaderParameters<JsonValue> {
    }

}
