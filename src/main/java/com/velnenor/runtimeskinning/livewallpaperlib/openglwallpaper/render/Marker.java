/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

class Marker {
}
