/*
 * Checks the main drum screen end to end through GameHarness: first-run data setup, loading of
 * sound variants, playing by touch and by key, the options popup with its volume bars, exit, the
 * switch to the editor, and the song list and player. Each test starts from a fresh copy of the
 * assets in a temporary folder, so data saved by one test never reaches another. Tap points are
 * world coordinates, which the harness turns into window pixels.
 */
package com.zendetec.mrdrum;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.zendetec.mrdrum.newclass.BypassCommand;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.ArgumentCaptor;

import java.io.File;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.*;

public class MainScreenTest {

	/**
	 * Gives each test a fresh folder that holds the assets copy and the Music folder.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	GameHarness harness;

	@Before
	public void setUp() {
		harness = new GameHarness(folder.getRoot());
	}

	/**
	 * Reads what has been written to disk, so it shows saved state only, not in-memory values.
	 */
	JsonValue saved() {
		return new JsonReader().parse(harness.file("files/game_data.json"));
	}

	/**
	 * Drags from the knob's centre straight across to toX at the same height, so only the bar's
	 * value changes.
	 */
	void dragKnob(com.zendetec.mrdrum.newclass.Trackbar trackbar, float toX) {
		Actor knob = trackbar.scrollbar;
		float y = knob.getY() + knob.getHeight() / 2;
		harness.drag(knob.getX() + knob.getWidth() / 2, y, toX, y);
	}

	@Test
	public void firstRunCopiesTheBackupAndShowsTheKitFromIt() throws Exception {
		MrDrumGame game = harness.start(folder.newFolder("Music"));

		assertEquals(harness.file("files/game_data_backup.json").readString(), harness.file("files/game_data.json").readString());
		assertSame(game.mainScreen, game.getScreen());
		MainScreen kit = game.mainScreen;
		assertEquals(160, kit.snare.getX(), 0.001f);
		assertEquals(60, kit.snare.getY(), 0.001f);
		assertEquals(135, kit.snare.getWidth(), 0.001f);
		assertEquals(-10, kit.hi_tom.getRotation(), 0.001f);
		assertEquals(90, kit.snare.getVolume());
		assertFalse(kit.cowbell.isVisible());
		assertSame(kit.bass_drum, kit.drum_array.get(0));
		assertSame(kit.stick, kit.drum_array.get(17));
	}

	@Test
	public void firstRunAddsTheVolumesAndSoundIdsThatAnOlderKitLacks() throws Exception {
		// Builds an older save with no master or songs volume and no soundid on any entry, then
		// writes it as game_data.json before the game starts.
		JsonValue old = new JsonReader().parse(harness.file("files/game_data_backup.json"));
		old.remove("masterVolume");
		old.remove("songsVolume");
		for (JsonValue drum = old.child; drum != null; drum = drum.next) drum.remove("soundid");
		harness.file("files/game_data.json").writeString(old.toJson(JsonWriter.OutputType.json), false);

		harness.start(folder.newFolder("Music"));

		// No input happens before this read, so start itself must write the filled-in defaults to
		// disk.
		JsonValue json = saved();
		assertEquals(100, json.getInt("masterVolume"));
		assertEquals(100, json.getInt("songsVolume"));
		// With the two volumes removed, every remaining top-level entry is treated as a drum and
		// must come back with soundid 0.
		for (JsonValue drum = old.child; drum != null; drum = drum.next) {
			assertEquals(drum.name, 0, json.get(drum.name).getInt("soundid"));
		}
	}

	@Test
	public void soundVariantsAreLoadedUpToTheFirstMissingNumber() throws Exception {
		// snare_4 sits past a gap in the numbering, so a count of 3 shows that loading stops at
		// the first missing number rather than picking it up.
		harness.file("sounds/snare_0.ogg").copyTo(harness.file("sounds/snare_4.ogg"));

		MrDrumGame game = harness.start(folder.newFolder("Music"));

		assertEquals(3, game.mainScreen.loadSoundList.get("snare").size());
		assertEquals(2, game.mainScreen.loadSoundList.get("bass_drum").size());
		assertEquals(1, game.mainScreen.loadSoundList.get("ride").size());
	}

	@Test
	public void touchPlaysTheTopmostDrumUnderThePointer() throws Exception {
		MrDrumGame game = harness.start(folder.newFolder("Music"));

		// (225, 125) lies inside the snare's 135-wide box at (160, 60); its volume of 90 plays at
		// 0.9.
		harness.tap(225, 125);
		verify(harness.sounds.get("snare_0")).play(0.9f);

		// low_tom lies over floor_tom here
		harness.tap(600, 140);
		verify(harness.sounds.get("low_tom_0")).play(1f);
		verify(harness.sounds.get("floor_tom_0"), never()).play(anyFloat());

		harness.tap(205, 230);
		verify(harness.sounds.get("close_hh_0")).play(0.8f);
		// Closing the hi-hat also stops the open hi-hat sound.
		verify(harness.sounds.get("open_hh_0")).stop();

		game.mainScreen.splash.setPosition(350, 400);
		// With the splash at (350, 400), a tap 40 units above that point misses and a tap 5 units
		// above it hits.
		harness.tap(390, 440);
		verify(harness.sounds.get("splash_0"), never()).play(anyFloat());
		harness.tap(390, 405);
		verify(harness.sounds.get("splash_0")).play(0.9f);

		// a pointer still down when the screen is shown plays nothing until it is lifted
		harness.press(84, 64);
		// verify defaults to exactly once, so this check passes only if the move onto the snare
		// and the release add no second snare play to the tap made earlier.
		game.setScreen(game.mainScreen);
		harness.moveTo(225, 125);
		harness.release();
		verify(harness.sounds.get("snare_0")).play(0.9f);
	}

	@Test
	public void keysPlayTheirDrums() throws Exception {
		harness.start(folder.newFolder("Music"));

		// Each key is held for one frame only, so each drum is expected to play exactly once.
		harness.key(Input.Keys.E);
		harness.key(Input.Keys.M);
		harness.key(Input.Keys.L);
		harness.key(Input.Keys.C);

		verify(harness.sounds.get("ride_0")).play(0.9f);
		verify(harness.sounds.get("bass_drum_0")).play(1f);
		verify(harness.sounds.get("snare_0")).play(0.9f);
		verify(harness.sounds.get("close_hh_0")).play(0.8f);
		verify(harness.sounds.get("open_hh_0")).stop();
	}

	@Test
	public void drumsVolumeRescalesTheDrumsAndIsSavedWhenThePopupCloses() throws Exception {
		MrDrumGame game = harness.start(folder.newFolder("Music"));
		MainScreen kit = game.mainScreen;

		// The same point both opens and closes the options popup.
		harness.tap(32, 445);
		assertTrue(kit.option_group.isVisible());
		// Dropping the knob's centre 150 units right of the bar's left edge gives 50, and the
		// snare's volume of 90 becomes 45, half of it.
		dragKnob(kit.tb_drums_volume, kit.tb_drums_volume.getX() + 150);

		assertEquals(50, kit.tb_drums_volume.getValue());
		assertEquals(45, kit.snare.getVolume());
		// The new value is not on disk yet; it is written when the popup closes.
		assertEquals(100, saved().getInt("masterVolume"));

		harness.tap(32, 445);
		assertFalse(kit.option_group.isVisible());
		assertEquals(50, saved().getInt("masterVolume"));

		harness.tap(32, 445);
		dragKnob(kit.tb_drums_volume, 0);
		// A tap away from the popup also closes it and saves.
		harness.tap(720, 440);
		assertFalse(kit.option_group.isVisible());
		assertEquals(0, saved().getInt("masterVolume"));
	}

	@Test
	public void exitSavesAndQuits() throws Exception {
		MrDrumGame game = harness.start(folder.newFolder("Music"));
		MainScreen kit = game.mainScreen;

		harness.tap(32, 445);
		dragKnob(kit.tb_songs_volume, kit.tb_songs_volume.getX() + 150);
		// The songs volume must be saved along with the exit; since Gdx.app is the harness mock,
		// exit is only recorded.
		harness.tapCentre(kit.btn_exit);

		verify(Gdx.app).exit();
		assertEquals(50, saved().getInt("songsVolume"));
	}

	@Test
	public void editButtonOpensTheKitEditor() throws Exception {
		MrDrumGame game = harness.start(folder.newFolder("Music"));

		harness.tap(32, 445);
		harness.tapCentre(game.mainScreen.btn_edit_drums);

		assertSame(game.optionScreen, game.getScreen());
	}

	@Test
	public void songButtonListsTheMusicFolderAndPlaysThePickedSong() throws Exception {
		File music = folder.newFolder("Music");
		// notes.txt is skipped because it is not mp3, ogg or wav, and sorting by path puts
		// Band/a.ogg ahead of Band/b.mp3.
		new File(music, "Band").mkdir();
		new File(music, "Band/b.mp3").createNewFile();
		new File(music, "Band/a.ogg").createNewFile();
		new File(music, "notes.txt").createNewFile();
		MrDrumGame game = harness.start(music);
		MainScreen kit = game.mainScreen;

		harness.tap(81, 445);
		assertTrue(kit.soundList.isVisible());
		// (100, 410) picks the first row, which is a.ogg after the sort.
		harness.tap(100, 410);
		harness.frame();

		verify(Gdx.audio).newMusic(argThat(file -> file.file().equals(new File(music, "Band/a.ogg").getAbsoluteFile())));
		Music song = harness.songs.get(0);
		verify(song).setVolume(0.8f);
		verify(song).play();
		assertFalse(kit.soundList.isVisible());

		// While a song is loaded, the song button's point toggles between pause and play.
		harness.tap(81, 445);
		verify(song).pause();
		harness.tap(118, 445);
		verify(song).stop();
		assertTrue(kit.song_ctrl.findActor("btn_play").isVisible());

		harness.tap(81, 445);
		verify(song, times(2)).play();
		// The mocked Music never ends on its own, so its completion listener is captured and fired
		// by hand; the play button must then show again.
		ArgumentCaptor<Music.OnCompletionListener> end = ArgumentCaptor.forClass(Music.OnCompletionListener.class);
		verify(song, atLeastOnce()).setOnCompletionListener(end.capture());
		end.getValue().onCompletion(song);
		assertTrue(kit.song_ctrl.findActor("btn_play").isVisible());

		// Closing the player disposes the song and brings the song button back.
		harness.tap(155, 445);
		verify(song).dispose();
		assertTrue(kit.btn_song.isVisible());
	}

	@Test
	public void songButtonOpensAnEmptyListWhenThereAreNoSongs() throws Exception {
		// FileHandle.list yields nothing for a path that is not a directory, so the list opens
		// with no rows.
		MrDrumGame game = harness.start(new File(folder.getRoot(), "no such folder"));

		harness.tap(81, 445);
		assertTrue(game.mainScreen.soundList.isVisible());
		harness.tap(40, 455);
		assertFalse(game.mainScreen.soundList.isVisible());
	}

	@Test
	public void songButtonDoesNothingWithoutARequestHandler() {
		// Built directly rather than through start, with a null request handler; tapping the song
		// button must then leave the list hidden.
		harness.game = new MrDrumGame(null, new BypassCommand());
		harness.game.create();
		harness.frame();

		harness.tap(81, 445);
		assertFalse(harness.game.mainScreen.soundList.isVisible());
	}
}
