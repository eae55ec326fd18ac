/*
 * Checks the kit editor that is reached from the main screen's options popup: moving, resizing,
 * picking a sound, draw order, hiding and showing drums, and whether save or back writes
 * game_data.json before returning to the main screen. Before each test the editor is opened with
 * the same taps a user makes, so every edit starts on the unchanged first-run kit.
 */
package com.zendetec.mrdrum;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;
import static org.mockito.Mockito.verify;

public class OptionScreenTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	GameHarness harness;
	MrDrumGame game;
	OptionScreen editor;
	MainScreen kit;

	@Before
	public void openEditor() throws Exception {
		harness = new GameHarness(folder.getRoot());
		game = harness.start(folder.newFolder("Music"));
		editor = game.optionScreen;
		kit = game.mainScreen;
		harness.tap(32, 445);
		harness.tapCentre(game.mainScreen.btn_edit_drums);
		harness.frame();
	}

	/**
	 * Reads one drum's entry from the data on disk.
	 */
	JsonValue saved(String drum) {
		return new JsonReader().parse(harness.file("files/game_data.json")).get(drum);
	}

	/**
	 * Selects the snare, picks the translate tool and drags from (750, 140) to (790, 180); the
	 * saved result of (200, 100) shows the snare moves by the drag's 40-unit offsets from (160,
	 * 60).
	 */
	void moveSnare() {
		harness.tap(225, 250);
		assertSame(kit.snare, editor.drumSetting);
		harness.tapCentre(editor.btn_translate);
		harness.drag(750, 140, 790, 180);
	}

	@Test
	public void saveKeepsAMovedDrumAndTheKitShowsIt() {
		moveSnare();
		harness.tapCentre(editor.btn_save.getRealPosition());

		assertEquals(200, saved("snare").getFloat("x"), 0.001f);
		assertEquals(100, saved("snare").getFloat("y"), 0.001f);
		assertSame(game.mainScreen, game.getScreen());
		assertEquals(200, game.mainScreen.snare.getX(), 0.001f);
		assertEquals(100, game.mainScreen.snare.getY(), 0.001f);
	}

	@Test
	public void exitWithoutSavingLeavesTheKitAsItWas() {
		// A snapshot taken before editing; going back must leave the file unchanged and the snare
		// at its first-run place.
		String before = harness.file("files/game_data.json").readString();

		moveSnare();
		harness.tapCentre(editor.btn_back.getRealPosition());

		assertEquals(before, harness.file("files/game_data.json").readString());
		assertSame(game.mainScreen, game.getScreen());
		assertEquals(160, game.mainScreen.snare.getX(), 0.001f);
		assertEquals(60, game.mainScreen.snare.getY(), 0.001f);
	}

	@Test
	public void soundDrawOrderAndHidingAreSaved() {
		harness.tap(225, 250);
		// Aiming 24 units inside the second sound button selects snare_1, which plays at the
		// snare's volume of 90.
		harness.tap(editor.btn_selectSound_Array[1].getX() + 24, editor.btn_selectSound_Array[1].getY() + 24);
		verify(harness.sounds.get("snare_1")).play(0.9f);
		harness.tapCentre(editor.btn_moveToTop);

		harness.tap(60, 450);
		assertSame(kit.crash1, editor.drumSetting);
		// crash1 has one sound: the place of the hidden second button picks nothing
		harness.tap(editor.btn_selectSound_Array[1].getX() + 24, editor.btn_selectSound_Array[1].getY() + 24);
		assertEquals(0, kit.crash1.getSoundid());
		harness.tapCentre(editor.btn_remove);
		harness.tapCentre(editor.btn_save.getRealPosition());

		assertEquals(1, saved("snare").getInt("soundid"));
		assertEquals(12, saved("snare").getInt("z-index"));
		assertFalse(saved("crash1").getBoolean("visible"));
		assertEquals(17, saved("crash1").getInt("z-index"));
		assertEquals(245, saved("crash1").getFloat("y"), 0.001f);
	}

	@Test
	public void aHiddenDrumIsDraggedOutOfTheFooter() {
		// bass_drum2 starts among the hidden drums, which the editor shows in the footer.
		harness.tap(40, 60);
		assertSame(kit.bass_drum2, editor.drumSetting);
		harness.press(40, 60);
		// One held frame and then two moves lift the drum out of the footer and onto the kit,
		// which shows it again.
		harness.frame();
		harness.moveTo(40, 200);
		harness.moveTo(300, 400);
		harness.release();

		assertFalse(editor.invisible_drum.contains(kit.bass_drum2));
		assertEquals(1, editor.drumOption);
		harness.tapCentre(editor.btn_save.getRealPosition());
		assertTrue(saved("bass_drum2").getBoolean("visible"));
		assertTrue(game.mainScreen.bass_drum2.isVisible());
	}

	@Test
	public void resizeIsKeptWithinItsBounds() {
		harness.tap(225, 250);
		harness.tapCentre(editor.btn_resize);

		// Dragging right to 790 stops the size at 1.2, and dragging back to 230 stops it at 0.3.
		harness.press(400, 250);
		harness.frame();
		harness.moveTo(790, 250);
		assertEquals(1.2f, kit.snare.getDrumSize(), 0.001f);
		harness.moveTo(230, 250);
		assertEquals(0.3f, kit.snare.getDrumSize(), 0.001f);
		harness.release();
	}
}
