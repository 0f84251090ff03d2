/*
 * Starts the game in a desktop window titled with MyGdxGame.TAG and sized to the game's default
 * screen width and height.
 */
package nl.syribex.frikandel;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {
    public static void main(String[] args) {
        MyGdxGame game = new MyGdxGame();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(MyGdxGame.TAG);
        config.setWindowedMode(game.screenDefaultWidth, game.screenDefaultHeight);
        // The constructor runs the game loop with this configuration.
        new Lwjgl3Application(game, config);
    }
}
