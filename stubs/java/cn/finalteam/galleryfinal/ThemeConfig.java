// Stand-in for GalleryFinal's ThemeConfig (cn.finalteam.galleryfinal), not the library:
// written from the app's calls (only the DARK theme is used).
package cn.finalteam.galleryfinal;

/**
 * Colour theme of the picker screens; the stand-in has no screens, so a theme is only a name.
 */
public class ThemeConfig {

    public static final ThemeConfig DARK = new ThemeConfig("DARK");

    private final String name;

    private ThemeConfig(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
