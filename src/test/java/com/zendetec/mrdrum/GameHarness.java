/*
 * Drives the real game in tests. The constructor boots a headless libGDX backend, then replaces
 * Gdx.app, gl, graphics, input, audio and files with Mockito mocks whose answers read this
 * harness's own fields. Tests set the pointer or key through those fields and call render one
 * frame at a time, so the input the game polls is whatever the last helper call left. Each Sound
 * and Music the game creates is recorded so tests can verify calls on it. Internal and local paths
 * resolve inside the copied assets folder, so the game reads and writes only that copy.
 */
package com.zendetec.mrdrum;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zendetec.mrdrum.desktop.DesktopLauncher;
import org.mockito.stubbing.Answer;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Runs the real game under the headless backend in an 800x480 window, over a copy of assets/,
 * with a mocked GL, screen, input (one pointer and one key) and audio, one frame per call.
 */
public class GameHarness {

	public final File assets;
	/**
	 * Keyed by the loaded file's name without extension, such as "snare_0"; a later load of the
	 * same name replaces the earlier mock.
	 */
	public final HashMap<String, Sound> sounds = new HashMap<String, Sound>();
	/**
	 * Kept in the order newMusic was called, so index 0 is the first song opened.
	 */
	public final ArrayList<Music> songs = new ArrayList<Music>();
	public MrDrumGame game;
	public DesktopLauncher launcher;
	/**
	 * Read live by the mocked Input answers; key is -1 whenever no key call is in progress.
	 */
	boolean down;
	int x, y, key = -1;

	/** Sets up the backend over a fresh copy of assets/ inside folder. */
	public GameHarness(File folder) {
		// Copies assets/ into folder as folder/assets, so tests can change data files without
		// touching the source tree.
		new FileHandle("assets").copyTo(new FileHandle(folder));
		assets = new File(folder, "assets");
		// Without game_data.json the game starts as on a first run.
		file("files/game_data.json").delete();

		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		// The backend is started only for its setup; Gdx.app is then swapped for a mock, so a call
		// such as exit is only recorded.
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		Gdx.app = mock(Application.class);

		GL20 gl = mock(GL20.class);
		// Nonzero ids, together with the status answer below, let shader programs be created
		// without a GPU.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// Writes 1 into the result buffer only for the compile and link status queries, and 0 for
		// any other parameter.
		Answer<Void> status = a -> {
			int name = a.getArgument(1);
			a.<IntBuffer>getArgument(2).put(0, name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
			return null;
		};
		doAnswer(status).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(status).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		// Both fields point at the same mock, so code using either one sees it.
		Gdx.gl = Gdx.gl20 = gl;

		Gdx.graphics = mock(Graphics.class);
		// The same 800 and 480 that moveTo uses to map world points to window pixels.
		when(Gdx.graphics.getWidth()).thenReturn(800);
		when(Gdx.graphics.getHeight()).thenReturn(480);

		Gdx.input = mock(Input.class);
		when(Gdx.input.isTouched()).thenAnswer(a -> down);
		// Only pointer 0 can be down; every other index reads as up, at 0,0.
		when(Gdx.input.isTouched(anyInt())).thenAnswer(a -> down && a.<Integer>getArgument(0) == 0);
		when(Gdx.input.getX()).thenAnswer(a -> x);
		when(Gdx.input.getY()).thenAnswer(a -> y);
		when(Gdx.input.getX(anyInt())).thenAnswer(a -> a.<Integer>getArgument(0) == 0 ? x : 0);
		when(Gdx.input.getY(anyInt())).thenAnswer(a -> a.<Integer>getArgument(0) == 0 ? y : 0);
		// True only for the keycode set by key(), and only during that one frame.
		when(Gdx.input.isKeyJustPressed(anyInt())).thenAnswer(a -> a.<Integer>getArgument(0) == key);

		Gdx.audio = mock(Audio.class);
		// Each loaded sound gets its own fresh mock.
		when(Gdx.audio.newSound(any())).thenAnswer(a -> {
			Sound sound = mock(Sound.class);
			sounds.put(a.<FileHandle>getArgument(0).nameWithoutExtension(), sound);
			return sound;
		});
		when(Gdx.audio.newMusic(any())).thenAnswer(a -> {
			songs.add(mock(Music.class));
			return songs.get(songs.size() - 1);
		});

		Gdx.files = mock(Files.class);
		// Internal and local lookups both resolve inside the copied assets folder, while absolute
		// and getFileHandle (of any type) use the path as given.
		when(Gdx.files.internal(anyString())).thenAnswer(a -> file(a.getArgument(0)));
		when(Gdx.files.local(anyString())).thenAnswer(a -> file(a.getArgument(0)));
		when(Gdx.files.absolute(anyString())).thenAnswer(a -> new FileHandle(a.<String>getArgument(0)));
		when(Gdx.files.getFileHandle(anyString(), any())).thenAnswer(a -> new FileHandle(a.<String>getArgument(0)));
	}

	public FileHandle file(String path) {
		return new FileHandle(new File(assets, path));
	}

	/** Starts the game as the desktop launcher does, and renders one frame with no touch. */
	public MrDrumGame start(File musicFolder) {
		// Mirrors DesktopLauncher.main without a window: the launcher is both the request handler
		// and the owner of the bypassCommand passed in.
		launcher = new DesktopLauncher(musicFolder);
		game = new MrDrumGame(launcher, launcher.bypassCommand);
		game.create();
		frame();
		return game;
	}

	public void frame() {
		game.render();
	}

	/** Sets the pointer at a point of the window, y down, without rendering. */
	public void pointer(boolean down, float x, float y) {
		this.down = down;
		// The mocked input reports whole pixels, so world positions are rounded to the nearest
		// one.
		this.x = Math.round(x);
		this.y = Math.round(y);
	}

	/** Puts the pointer down at a point of the current screen's world, and renders a frame. */
	public void press(float worldX, float worldY) {
		down = true;
		moveTo(worldX, worldY);
	}

	public void moveTo(float worldX, float worldY) {
		// Any screen other than the main screen is mapped with the option screen's camera.
		OrthographicCamera camera = game.getScreen() == game.mainScreen ? game.mainScreen.camera : game.optionScreen.camera;
		// Example: a viewport 400 wide gives scale 2, so world point (100, 50) becomes window
		// pixel (200, 380), with y flipped so it counts down from the top.
		float scale = 800 / camera.viewportWidth;
		pointer(down, worldX * scale, 480 - worldY * scale);
		frame();
	}

	public void release() {
		// Renders two frames with the pointer up: the one that sees the lift, and one after it.
		down = false;
		frame();
		frame();
	}

	/**
	 * One extra frame is rendered while the pointer is held, because a tap is only reported on the
	 * second update after the press (see WidgetTest); release then renders two more frames.
	 */
	public void tap(float worldX, float worldY) {
		press(worldX, worldY);
		frame();
		release();
	}

	public void tapCentre(Actor actor) {
		tap(actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2);
	}

	/**
	 * Holds the pointer for one frame before moving, so the press is seen as a tap before it
	 * becomes a drag.
	 */
	public void drag(float fromX, float fromY, float toX, float toY) {
		press(fromX, fromY);
		frame();
		moveTo(toX, toY);
		release();
	}

	/**
	 * The key reads as just pressed for exactly one frame and is then cleared.
	 */
	public void key(int keycode) {
		key = keycode;
		frame();
		key = -1;
	}
}
