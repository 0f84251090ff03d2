/*
 * Runs the game with no window or GPU, so its logic can be checked against mocks. Before each
 * test, create puts mocked file, app, GL, graphics and input objects into the Gdx statics and
 * calls game.create. Every test therefore starts from a newly created game with one food item
 * already waiting. Tests stub key or touch input, or move the game's timestamps back, call render,
 * and check the game's public fields.
 */
package nl.syribex.frikandel;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.TimeUtils;
import java.nio.IntBuffer;
import org.junit.Before;
import org.junit.Test;

public class MyGdxGameTest {
    /**
     * JUnit makes a new test object for each test method, so each test gets its own game.
     */
    MyGdxGame game = new MyGdxGame();
    /**
     * Each GL call that returns an int gets the next value, so textures and the shader get
     * distinct handles.
     */
    int handles;

    @Before
    public void create() {
        GdxNativesLoader.load();
        Gdx.files = new HeadlessFiles();
        Gdx.app = mock(Application.class);
        // GL that compiles every shader and hands out a new handle for each object
        Gdx.gl = Gdx.gl20 = mock(GL20.class, call -> {
            // Writing 1 into every IntBuffer argument makes shader compile and link status queries
            // report success.
            for (Object arg : call.getArguments()) if (arg instanceof IntBuffer) ((IntBuffer) arg).put(0, 1);
            Class<?> type = call.getMethod().getReturnType();
            // String returns are all "a_position", and other return types fall back to Mockito
            // defaults.
            return type == int.class ? ++handles : type == String.class ? "a_position" : RETURNS_DEFAULTS.answer(call);
        });
        Gdx.graphics = mock(Graphics.class);
        // At 0.1 s per frame, food at speed 300 moves 30 pixels per render.
        when(Gdx.graphics.getDeltaTime()).thenReturn(0.1f);
        when(Gdx.graphics.getHeight()).thenReturn(480);
        Gdx.input = mock(Input.class);
        // This must come after all the Gdx statics are set.
        game.create();
    }

    @Test
    public void startLoadsAssetsDrawsAndDisposes() {
        assertEquals(128, game.playerTex1.getWidth());
        assertEquals(96, game.playerTex2.getHeight());
        assertEquals(64, game.nomnomTex.getWidth());
        assertNotNull(game.font.getData().getGlyph('M'));
        game.render();
        // One frame must flush at least one indexed draw.
        verify(Gdx.gl, atLeastOnce()).glDrawElements(anyInt(), anyInt(), anyInt(), any(java.nio.Buffer.class));
        game.dispose();
        verify(Gdx.gl, times(4)).glDeleteTexture(anyInt());
        verify(Gdx.gl).glDeleteProgram(anyInt());
    }

    @Test
    public void keysSteerInsideTheField() {
        when(Gdx.input.isKeyPressed(Input.Keys.UP)).thenReturn(true);
        game.render();
        // The player starts at 176 and moves 40 per 0.1 s frame.
        assertEquals(176 + 40, game.player.y, 0.01);
        for (int i = 0; i < 10; i++) game.render();
        // Eleven frames up would reach 616, but y stops at 352; ten frames down stop at 0.
        assertEquals(352, game.player.y, 0.01);
        when(Gdx.input.isKeyPressed(Input.Keys.UP)).thenReturn(false);
        when(Gdx.input.isKeyPressed(Input.Keys.DOWN)).thenReturn(true);
        for (int i = 0; i < 10; i++) game.render();
        assertEquals(0, game.player.y, 0.01);
    }

    @Test
    public void touchSetsHeightInsideTheField() {
        when(Gdx.graphics.getWidth()).thenReturn(800);
        when(Gdx.input.isTouched()).thenReturn(true);
        when(Gdx.input.getY()).thenReturn(300);
        game.render();
        // A touch 300 from the top is 480-300=180 from the bottom, minus 64, half the 128 gap
        // between 480 and the 352 ceiling.
        assertEquals(180 - 64, game.player.y, 0.01);
        when(Gdx.input.getY()).thenReturn(0);
        game.render();
        assertEquals(352, game.player.y, 0.01);
        when(Gdx.input.getY()).thenReturn(480);
        game.render();
        assertEquals(0, game.player.y, 0.01);
    }

    @Test
    public void foodSpawnsAtTheRightAfterTheDelayAndMovesLeft() {
        game.render();
        assertEquals(1, game.nomnomz.size);
        assertEquals(800 - 30, game.nomnomz.first().x, 0.01);
        // Moving the last spawn back just over one second makes the next render spawn food.
        game.lastNomnomTime = TimeUtils.nanoTime() - 1000000001L;
        game.render();
        assertEquals(2, game.nomnomz.size);
        assertEquals(800 - 30, game.nomnomz.peek().x, 0.01);
        // New food enters at 800 and moves 30 in its first frame; the older one has moved twice.
        assertEquals(800 - 60, game.nomnomz.first().x, 0.01);
    }

    @Test
    public void catchingScoresAndSpeedsUp() {
        game.nomnomz.first().setPosition(game.player.x, game.player.y);
        game.render();
        assertEquals(1, game.score);
        assertEquals(0, game.nomnomz.size);
        // A catch raises the speed by 1 and cuts 1 ns from the spawn delay.
        assertEquals(301, game.nomnomSpeed);
        assertEquals(1000000000L - 1, game.nomnomDelay);
    }

    @Test
    public void thirdMissEndsTheGameAndStopsTheFood() {
        // Food far past the left edge counts as a miss; two misses do not end the game.
        game.nomnomz.add(new Rectangle(-100, 0, 64, 64), new Rectangle(-100, 400, 64, 64));
        game.render();
        assertEquals(2, game.missed);
        assertFalse(game.gameOver);
        game.nomnomz.add(new Rectangle(-100, 0, 64, 64));
        game.render();
        assertTrue(game.gameOver);
        float x = game.nomnomz.first().x;
        game.render();
        // After game over, render no longer moves the food.
        assertEquals(x, game.nomnomz.first().x, 0);
    }

    @Test
    public void playerPictureSwitchesFourTimesASecond() {
        // The picture switches after a quarter second: 240 ms keeps the first picture, 260 ms
        // switches it.
        game.lastPlayerTex1Time = TimeUtils.nanoTime() - 240000000L;
        game.render();
        assertTrue(game.playerUseTex1);
        game.lastPlayerTex1Time = TimeUtils.nanoTime() - 260000000L;
        game.render();
        assertFalse(game.playerUseTex1);
        // Earlier calls are cleared so only the next frame's texture binds are checked.
        clearInvocations(Gdx.gl);
        game.render();
        verify(Gdx.gl).glBindTexture(GL20.GL_TEXTURE_2D, game.playerTex2.getTextureObjectHandle());
        verify(Gdx.gl, never()).glBindTexture(GL20.GL_TEXTURE_2D, game.playerTex1.getTextureObjectHandle());
    }
}
