/*
 * Lists shader variables by the GLSL name looked up in a linked program. Each constant's ordinal
 * indexes ShaderProgram's slot array, which is sized from the number of constants.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

/**
 * Variables that can be set in the various shaders.
 */
public enum ShaderVariable {
    ATTRIBUTE_COORDS("aCoords"),
    ATTRIBUTE_TEX_COORDS("aTexCoord"),
    UNIFORM_VP_MATRIX("uVPMatrix"),
    UNIFORM_TEXTURES("uTextures"),
    ATTRIBUTE_WORLD_MATRIX("aWMatrix"),
    ATTRIBUTE_TEXTURE_REGION("aTextureRegion"),
    ATTRIBUTE_TEXTURE_SCALE("aTextureScale"),
    ATTRIBUTE_TEXTURE_UV("aTextureUv"),
    ATTRIBUTE_ALPHA("aAlpha"),
    UNIFORM_TEXTURE("uTexture"),
    UNIFORM_UV_MATRIX("uUVMatrix");

    public final String glName;

    private ShaderVariable(String glName) {
        this.glName = glName;
    }
}
