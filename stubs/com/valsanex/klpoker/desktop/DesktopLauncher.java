// Stand-in for the phone: starts the game on libGDX's desktop backend (AndroidLauncher's part on Android).
package com.valsanex.klpoker.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.valsanex.klpoker.KLPoker;

/**
 * Opens a 1920x1080 window. Run it with the assets folder as the working directory, where libGDX
 * finds the game's internal files.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("KLPoker");
        config.setWindowedMode(1920, 1080);
        new Lwjgl3Application(new KLPoker(new DesktopDelegate()), config);
    }
}
