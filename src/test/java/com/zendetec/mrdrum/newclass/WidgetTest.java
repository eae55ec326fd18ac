/*
 * Tests the widgets on their own, without starting the game: GameEvent's touch states and
 * collision check, the Trackbar value-to-knob mapping, Drum sizing and hit pulse, SoundList
 * scrolling and picking, DropDown layout, and LoadingScreen drawing. The harness only supplies
 * mocked Gdx input, graphics and files; the pointer is set with harness.pointer, and each widget
 * polls it on update or draw. A plain 800x480 camera with y up maps window pixel (x, y) to world
 * (x, 480 - y).
 */
package com.zendetec.mrdrum.newclass;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zendetec.mrdrum.GameHarness;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

public class WidgetTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	GameHarness harness;
	/**
	 * Set in setUp to the mocked window size, so window and world share one scale with only y
	 * flipped.
	 */
	OrthographicCamera camera = new OrthographicCamera();

	@Before
	public void setUp() {
		harness = new GameHarness(folder.getRoot());
		camera.setToOrtho(false, 800, 480);
	}

	/**
	 * A bare Image with bounds only, enough for widgets that read just position and size.
	 */
	static Image image(float x, float y, float width, float height) {
		Image image = new Image();
		image.setBounds(x, y, width, height);
		return image;
	}

	@Test
	public void gameEventSeesATapForOneFrameADragPastTenUnitsAndTheRelease() {
		GameEvent event = new GameEvent(camera);
		Image button = image(90, 370, 20, 20);

		// The first update after a press reports no tap, the second reports one, and the third
		// clears it again.
		harness.pointer(true, 100, 100);
		event.update();
		assertFalse(event.isTouchTap(0));
		event.update();
		assertTrue(event.isTouchTap(0));
		event.update();
		assertFalse(event.isTouchTap(0));
		// An offset of (10, -10) pixels is not a drag, but the (11, 0) offset below is, so the
		// check is not a plain straight-line distance, which would be about 14 here.
		harness.pointer(true, 110, 90);
		event.update();
		assertFalse(event.isDrag(0));
		harness.pointer(false, 100, 100);
		event.update();
		assertTrue(event.isTouchUp(0));
		// The button spans world y 370 to 390, which holds window pixel y 100 (world 380), so a
		// release there with no drag counts on it.
		assertTrue(event.touchEventUp(button));
		event.update();
		assertFalse(event.isTouchUp(0));

		harness.pointer(true, 100, 100);
		event.update();
		event.update();
		harness.pointer(true, 111, 100);
		event.update();
		assertTrue(event.isDrag(0));
		harness.pointer(false, 100, 100);
		event.update();
		assertTrue(event.isTouchUp(0));
		// After a drag, the same release over the button does not count.
		assertFalse(event.touchEventUp(button));

		// A new press clears the drag left over from the last gesture.
		harness.pointer(true, 100, 100);
		event.update();
		assertFalse(event.isDrag(0));
	}

	@Test
	public void trackbarMapsItsValueOntoTheKnobAndKeepsTheKnobOnTheTrack() {
		// The track is 300 wide and the knob 30, which leaves 270 of travel: value 50 puts the
		// knob at 100 + 135 = 235, and a move far to the right stops it at 100 + 270 = 370.
		Trackbar trackbar = new Trackbar(image(0, 0, 300, 10), image(0, 0, 30, 30), new GameEvent(camera));
		trackbar.trackSetSize(300, 10);
		trackbar.setPosition(100, 100);

		trackbar.setValue(50);
		assertEquals(235, trackbar.scrollbar.getX(), 0.001f);
		// The knob is centred on the track's height: the track's middle is 5 up and the knob's is
		// 15 up.
		assertEquals(trackbar.getY() + 5, trackbar.scrollbar.getY() + 15, 0.001f);
		assertEquals(50, trackbar.getValue());

		trackbar.moveScroll(0);
		assertEquals(100, trackbar.scrollbar.getX(), 0.001f);
		assertEquals(0, trackbar.getValue());
		trackbar.moveScroll(1000);
		assertEquals(370, trackbar.scrollbar.getX(), 0.001f);
		assertEquals(100, trackbar.getValue());

		trackbar.setValue(50);
		// Widening the track moves the knob but keeps the value.
		trackbar.trackSetSize(600, 10);
		assertEquals(50, trackbar.getValue());
	}

	@Test
	public void drumSizeScalesTheTextureSizeAndThePulseEndsAfterFourFrames() {
		Drum drum = new Drum(image(0, 0, 200, 100));
		// Calling drumSize(0.5) twice still gives half of the 200x100 texture, so the factor
		// scales the texture size and does not compound on the current size.
		drum.drumSize(0.5f);
		drum.drumSize(0.5f);
		assertEquals(100, drum.getWidth(), 0.001f);
		assertEquals(50, drum.getHeight(), 0.001f);

		Sound sound = mock(Sound.class);
		drum.setSoundWithoutDispose(sound);
		drum.setVolume(40);
		drum.setPosition(10, 20);
		drum.play();
		verify(sound).play(0.4f);

		Batch batch = mock(Batch.class);
		// During the pulse, each of the first three draws widens the drum by 5 and shifts x left
		// by 2.5, so it grows around its centre; the fourth draw restores width 100 and x 10.
		for (int frame = 1; frame < 4; frame++) {
			drum.draw(batch, 1);
			assertEquals(100 + 5 * frame, drum.getWidth(), 0.001f);
			assertEquals(10 - 2.5f * frame, drum.getX(), 0.001f);
		}
		drum.draw(batch, 1);
		assertEquals(100, drum.getWidth(), 0.001f);
		assertEquals(10, drum.getX(), 0.001f);
	}

	@Test
	public void soundListScrollsWithinItsContentPicksARowAndGoesBack() {
		SoundList list = new SoundList(800, 480);
		list.addTouchEvent(camera);
		list.setPosition(0, 480);
		// Twenty rows are added so the content is taller than the list and can scroll.
		for (int i = 0; i < 20; i++) list.addList("Song " + i, "Band", "/music/" + i + ".ogg");
		SpriteBatch batch = mock(SpriteBatch.class);
		list.draw(batch, 1);

		harness.pointer(true, 400, 300);
		list.draw(batch, 1);
		// Moving the held pointer up 100 pixels, from y 300 to 200, scrolls the content by 100.
		harness.pointer(true, 400, 200);
		list.draw(batch, 1);
		assertEquals(100, list.scrollY, 0.001f);
		harness.pointer(false, 400, 200);
		list.draw(batch, 1);
		// On each draw, scrollY is clamped between 0 and maxScrollY - 480.
		list.scrollY = 10000;
		list.draw(batch, 1);
		assertEquals(list.maxScrollY - 480, list.scrollY, 0.001f);
		list.scrollY = -50;
		list.draw(batch, 1);
		assertEquals(0, list.scrollY, 0.001f);

		// Window (100, 70) is world y 410, which falls in the first row of a list whose top is at
		// 480 with scrollY 0.
		harness.pointer(true, 100, 70);
		list.draw(batch, 1);
		harness.pointer(false, 100, 70);
		list.draw(batch, 1);
		assertEquals("/music/0.ogg", list.selectData.get("songPath"));

		// A tap at (40, 25), near the top left, hides the list.
		harness.pointer(true, 40, 25);
		list.draw(batch, 1);
		harness.pointer(false, 40, 25);
		list.draw(batch, 1);
		assertFalse(list.isVisible());

		// After clear, the error text shows and dragging keeps the scrollbar hidden; once a single
		// row is added, scrollY drops from 100 back to 0.
		list.scrollY = 100;
		list.clear();
		list.draw(batch, 1);
		assertTrue(list.txt_error.isVisible());
		harness.pointer(true, 400, 300);
		list.draw(batch, 1);
		harness.pointer(true, 400, 200);
		list.draw(batch, 1);
		assertFalse(list.scrollbar.isVisible());
		harness.pointer(false, 400, 200);
		list.addList("Song", "Band", "/music/song.ogg");
		list.draw(batch, 1);
		assertEquals(0, list.scrollY, 0.001f);
	}

	/**
	 * Asserts that box covers the rectangle from (left, bottom) to (right, top).
	 */
	static void assertHolds(Actor box, float left, float bottom, float right, float top) {
		assertTrue(box.getX() <= left && box.getY() <= bottom);
		assertTrue(box.getX() + box.getWidth() >= right && box.getY() + box.getHeight() >= top);
	}

	@Test
	public void dropDownBackgroundFitsItsRowsWithTheirMargins() {
		Texture icon = new Texture("btn_play.png");
		// Runs with one row and then three rows.
		for (int rows = 1; rows <= 3; rows += 2) {
			DropDown menu = new DropDown(new Image());
			// Row 1 gets the longest label, so with three rows the background's right edge has to
			// follow that row rather than the last one.
			for (int i = 0; i < rows; i++) menu.addList(icon, "Row " + i + (i == 1 ? " is the widest" : ""), 0.5f);
			menu.setPosition(250, 400);

			float right = 0;
			for (SmartText label : menu.label) right = Math.max(right, label.getX() + label.getWidth());
			Image first = menu.icon.get(0), last = menu.icon.get(rows - 1);
			// The background runs from x 250 to 5 past the widest label, and from 15 below the
			// last icon to 15 above the first.
			assertEquals(250, menu.background.getX(), 0.001f);
			assertEquals(last.getY() - 15, menu.background.getY(), 0.001f);
			assertEquals(right + 5, menu.background.getX() + menu.background.getWidth(), 0.001f);
			assertEquals(first.getY() + first.getHeight() + 15, menu.background.getY() + menu.background.getHeight(), 0.001f);
			for (int i = 0; i < rows; i++) {
				Image row = menu.icon.get(i);
				SmartText label = menu.label.get(i);
				// The child at each row's index must enclose that row's icon and label.
				assertHolds(menu.getChildren(i), row.getX(), row.getY(), label.getX() + label.getWidth(), row.getY() + row.getHeight());
			}
		}
	}

	@Test
	public void loadingScreenCollisionAndTextDrawing() {
		LoadingScreen loading = new LoadingScreen(800, 480);
		SmartText text = loading.findActor("text");
		// The text is centred on x 400, and its y minus half its height lands within half a unit
		// of 240.
		assertEquals(400, text.getX() + text.getWidth() / 2, 0.5f);
		assertEquals(240, text.getY() - text.getHeight() / 2, 0.5f);
		SpriteBatch batch = spy(new SpriteBatch());
		batch.begin();
		loading.draw(batch, 1);
		// The loading background is drawn to fill the whole 800x480 window.
		verify(batch).draw(any(TextureRegion.class), eq(0f), eq(0f), eq(800f), eq(480f));

		clearInvocations(batch);
		text.setVisible(false);
		// A hidden text draws no glyph vertices, while a visible one draws at least one batch.
		text.drawText(batch);
		verify(batch, never()).draw(any(Texture.class), any(float[].class), anyInt(), anyInt());
		text.setVisible(true);
		text.drawText(batch);
		verify(batch, atLeastOnce()).draw(any(Texture.class), any(float[].class), anyInt(), anyInt());

		GameEvent event = new GameEvent(camera);
		// Boxes 10 wide collide when offset by 4 but not by 6, although plain rectangles would
		// still overlap at 6, and an extra 6 in y also separates them.
		assertTrue(event.checkCollision(image(0, 0, 10, 10), image(4, 0, 10, 10), 10));
		assertFalse(event.checkCollision(image(0, 0, 10, 10), image(6, 0, 10, 10), 10));
		assertFalse(event.checkCollision(image(0, 0, 10, 10), image(4, 6, 10, 10), 10));
	}
}
