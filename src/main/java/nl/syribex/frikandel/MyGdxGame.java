/*
 * A libGDX catching game where food squares enter at the right edge at random heights and drift
 * left while the player sprite near the left edge is steered vertically by touch or the arrow
 * keys. create() must run first: it builds the camera, batch, textures, font and food list that
 * every other method uses. Each render() call draws the frame, applies input and clamps the
 * player, flips the player sprite, spawns food, moves it, and counts catches and misses. Three
 * misses set gameOver, which stops spawning, moving and drawing food while the player and score
 * stay visible.
 */
package nl.syribex.frikandel;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Iterator;

public class MyGdxGame implements ApplicationListener {

    public static final String TAG = "GDX_FrikandelGame";
    Texture playerTex1, playerTex2, background, nomnomTex;
    OrthographicCamera camera;
    SpriteBatch batch;
    Array<Rectangle> nomnomz;
    Rectangle player;
    String texturePack = "derpy";
    int keyboardSpeed = 400;
    int nomnomSpeed = 300;
    long lastNomnomTime;
    /**
     * Nanoseconds between spawns, starting at one second.
     */
    long nomnomDelay = 1000000000;
    FPSLogger fpsLogger;
    BitmapFont font;
    int screenDefaultWidth = 800;
    int screenDefaultHeight = 480;
    boolean playerUseTex1 = true;
    int score = 0;
    int missed = 0;
    boolean gameOver = false;
    long playerTex1Delay = (1000000000 / 4); //4x /s
    long lastPlayerTex1Time;

    private void spawnNomnom() {
        Rectangle nomnom = new Rectangle();
        // MathUtils.random(int, int) includes both ends, so y runs from 0 to 416 and the 64-pixel
        // square stays inside the 480-high view.
        nomnom.y = MathUtils.random(0, screenDefaultHeight - 64);
        // Starts at x = 800, which is the right edge of the camera view.
        nomnom.x = screenDefaultWidth;
        nomnom.width = 64;
        nomnom.height = 64;
        nomnomz.add(nomnom);
        // Resetting the timestamp here means the spawn delay is always measured from the latest
        // spawn, including the first one in create().
        lastNomnomTime = TimeUtils.nanoTime();
    }

    @Override
    public void create() {
        Gdx.app.log(TAG, "create()");


        fpsLogger = new FPSLogger();

        player = new Rectangle();
        player.x = 20;
        // Starts at y = 240 - 64 = 176.
        player.y = (screenDefaultHeight / 2) - 64;
        player.width = 128;
        player.height = 96;
        playerTex1 = new Texture(Gdx.files.internal(texturePack + "/player1.png"));
        playerTex2 = new Texture(Gdx.files.internal(texturePack + "/player2.png"));

        camera = new OrthographicCamera();
        // Sets up a fixed 800x480 y-up world; resize() only logs, so this mapping never changes.
        camera.setToOrtho(false, screenDefaultWidth, screenDefaultHeight);

        batch = new SpriteBatch();

        nomnomz = new Array<Rectangle>();
        nomnomTex = new Texture(Gdx.files.internal(texturePack + "/food.png"));

        font = new BitmapFont(Gdx.files.internal("data/verdana39.fnt"), false);

        // Spawning one food here also sets lastNomnomTime before the first frame.
        spawnNomnom();
    }

    @Override
    public void resize(int width, int height) {
        Gdx.app.log(TAG, "resize(" + width + "," + height + ")");
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0.2f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        if (playerUseTex1) {
            batch.draw(playerTex1, player.x, player.y);
        } else {
            batch.draw(playerTex2, player.x, player.y);
        }

        if (!gameOver) {
            for (Rectangle nom : nomnomz) {
                batch.draw(nomnomTex, nom.x, nom.y, 64, 64);
            }
        }

        // The score is drawn even after game over.
        font.draw(batch, "Score: " + score + "\nMissed: " + missed, 500, 120);

        if (gameOver) {
            font.draw(batch, "Game Over !", 450, 250);
        }

        batch.end();

        if (Gdx.input.isTouched()) {
            Vector3 touchPos = new Vector3();
            touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
            // Converts y-down screen coordinates into y-up world coordinates before positioning
            // the player.
            camera.unproject(touchPos);
            player.y = touchPos.y - 64;
        }
        if (Gdx.input.isKeyPressed(Input.Keys.DOWN)) {
            player.y -= keyboardSpeed * (Gdx.graphics.getDeltaTime());
        }
        if (Gdx.input.isKeyPressed(Input.Keys.UP)) {
            player.y += keyboardSpeed * (Gdx.graphics.getDeltaTime());
        }
        if (player.y < 0) {
            player.y = 0;
        }
        // The upper limit is 480 - 128 = 352.
        if (player.y > screenDefaultHeight - 128) {
            player.y = screenDefaultHeight - 128;
        }

        // lastPlayerTex1Time starts at 0, so the first frame flips the sprite; after that it flips
        // every 250 ms.
        if (TimeUtils.nanoTime() - lastPlayerTex1Time > playerTex1Delay) {
            playerUseTex1 = !playerUseTex1;
            lastPlayerTex1Time = TimeUtils.nanoTime();
        }

        // At most one food is spawned per frame.
        if (!gameOver && TimeUtils.nanoTime() - lastNomnomTime > nomnomDelay) {
            spawnNomnom();
        }

        if (!gameOver) {
            Iterator<Rectangle> iter = nomnomz.iterator();
            while (iter.hasNext()) {
                Rectangle nom = iter.next();
                // The movement is scaled by frame time, so at 60 fps and 300 px/s the food moves
                // about 5 pixels per frame.
                nom.x -= nomnomSpeed * (Gdx.graphics.getDeltaTime());

                if (nom.x + 128 < 0) {
                    iter.remove();
                    missed++;
                    if (missed >= 3) {
                        gameOver();
                    }
                }


                // Food removed as missed has x < -128 and cannot reach the player at x 20, so
                // remove() is not called twice.
                if (nom.overlaps(player)) {
                    score++;
                    iter.remove();
                    // Each catch adds 1 px/s to the food speed and takes 1 ns off the spawn delay.
                    nomnomSpeed++;
                    nomnomDelay -= 1;
                }
            }
        }

        fpsLogger.log();
    }

    /**
     * This only sets the flag; render() reads it on the next frame.
     */
    public void gameOver() {
        Gdx.app.log(TAG, "gameOver()");
        gameOver = true;
    }

    @Override
    public void pause() {
        Gdx.app.log(TAG, "pause()");
    }

    @Override
    public void resume() {
        Gdx.app.log(TAG, "resume()");
    }

    @Override
    public void dispose() {
        Gdx.app.log(TAG, "dispose()");
        // Releases the GPU resources that create() allocated.
        batch.dispose();
        playerTex2.dispose();
        playerTex1.dispose();
        nomnomTex.dispose();
        font.dispose();
    }
}
