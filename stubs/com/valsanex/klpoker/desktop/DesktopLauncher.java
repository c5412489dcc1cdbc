// Stand-in for the phone: starts the game on libGDX's desktop backend (AndroidLauncher's part on Android).
package com.valsanex.klpoker.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.valsanex.klpoker.KLPoker;

import java.lang.reflect.Proxy;

/**
 * Opens a 1920x1080 window. Run it with the assets folder as the working directory, where libGDX
 * finds the game's internal files. A text input opens a dialog, as the phone opens its keyboard.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        config.title = "KLPoker";
        config.width = 1920;
        config.height = 1080;
        new LwjglApplication(new KLPoker(new DesktopDelegate()), config);
        // The dialog answers on Swing's thread; as on the phone, the game gets the answer on its render thread.
        Gdx.app.postRunnable(() -> {
            final Input input = Gdx.input;
            Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class[]{Input.class}, (proxy, method, params) -> {
                if (method.getName().equals("getTextInput")) {
                    final Input.TextInputListener listener = (Input.TextInputListener) params[0];
                    params[0] = new Input.TextInputListener() {
                        @Override
                        public void input(String text) {
                            Gdx.app.postRunnable(() -> listener.input(text));
                        }

                        @Override
                        public void canceled() {
                            Gdx.app.postRunnable(listener::canceled);
                        }
                    };
                }
                return method.invoke(input, params);
            });
        });
    }
}
