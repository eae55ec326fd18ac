/*
 * Provides the drum-kit editor screen: it loads each drum's layout and sound settings from a local
 * JSON file, lets the user select a drum and move, resize, rotate, reorder, hide or restore it,
 * and change its sound and volume, then writes the result back on Save. Each frame, render first
 * turns raw pointer input into per-pointer positions, tap flags and hold flags, then settingDrum
 * runs selection and the active tool, footerbar_ctrl scrolls the strip of hidden drums, touchDrum
 * plays drums, and BatchDraw paints everything. The Drum objects and their sounds come from
 * game.mainScreen, so edits act on the same instances the main screen uses. The fields
 * drumSetting, drumOption and touchIndex carry the current selection, tool and gesture pointer
 * across frames. Exit reloads the file to discard edits, and Save rewrites it; both return to the
 * main screen.
 */
package com.zendetec.mrdrum;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zendetec.mrdrum.newclass.Drum;
import com.zendetec.mrdrum.newclass.GameEvent;
import com.zendetec.mrdrum.newclass.SmartText;
import com.zendetec.mrdrum.newclass.TouchDrum;
import com.zendetec.mrdrum.newclass.Trackbar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A libGDX Screen that the game switches to and away from through setScreen. The show method
 * re-arms the per-pointer hold flags each time this screen appears.
 */
public class OptionScreen implements Screen{

	MrDrumGame game;
	OrthographicCamera camera;
	Stage stage;
	String game_data;

	SpriteBatch batch;
	GameEvent event;
	FileHandle file;
	JsonValue json;

	Image wallpaper;
	Image titlebar;
	SmartText txt_title;
	SmartText tips;
	Image btn_addOremove;
	Image img_select;
	Image img_selectRect;
	Image footerbar;
	Image sidebar;
	Image btn_remove;
	Image btn_translate;
	Image btn_resize;
	Image btn_rotate;
	Image btn_moveToTop;
	Image btn_moveToBottom;

	Group tool_group;
	/**
	 * Replaced in the constructor by an array of three sound buttons.
	 */
	Group[] btn_selectSound_Array = new Group[1];

	/**
	 * Drums hidden from the kit and drawn shrunk in the footer strip. Each of them also stays in
	 * drum_array.
	 */
	ArrayList<Drum> invisible_drum = new ArrayList<Drum>();
	/**
	 * Kit drums in back-to-front draw order. A drum's index here is saved as its z-index.
	 */
	ArrayList<Drum> drum_array = new ArrayList<Drum>();

	Drum bass_drum,ride,crash1,splash,close_hh,open_hh,floor_tom,hi_tom,mid_tom,
		low_tom,snare,crash2,china,tambourine,cowbell,bass_drum2,stick,rimshot;
	/**
	 * Names of the drums that get the rectangular highlight; every other drum gets the round one.
	 */
	String[] selectRect4Drum = new String[4];

	HashMap<String, SmartText> textLabel = new HashMap<String, SmartText>();

	/**
	 * Unprojected position of each of up to ten pointers this frame. posX and posY hold the
	 * position from the previous frame, so their difference is the per-frame drag delta.
	 */
	Vector3[] touchPos = new Vector3[10];
	float[] posX = new float[10];
	float[] posY = new float[10];

	/**
	 * Maps a drum name to its loaded sounds. A drum's soundid is an index into its list.
	 */
	HashMap<String,ArrayList<Sound>> loadSoundList = new HashMap<String,ArrayList<Sound>>();
	/**
	 * A tap is true only on the first frame a pointer is down, and only while that pointer is not
	 * marked as held.
	 */
	boolean[] touch_tap = new boolean[10];
	int[] touch_timecount = new int[10];
	boolean[] firstTouch = new boolean[10];
	/**
	 * Set for every pointer in show, so a touch that began on the previous screen cannot tap or
	 * play here until it is released.
	 */
	boolean[] holdTouch = new boolean[10];

	public ArrayList<Drum> drumList = new ArrayList<Drum>();
	/**
	 * One entry per pointer, holding [down flag, last raw x, last raw y]. touchDrum uses it to
	 * spot new presses and large jumps.
	 */
	ArrayList<ArrayList<Integer>> activeTouched = new ArrayList<ArrayList<Integer>>();
	float firstAngle = 0;
	boolean onTouch = false;
	boolean onRotate = false;
	/**
	 * Width and drum size taken when a drum is selected or Resize is chosen. They scale the resize
	 * gesture.
	 */
	float first_drumWidth = 0;
	float first_drumSize = 0;
	int soundid = 0;
	/**
	 * True while the selected drum is one of the hidden drums in the footer.
	 */
	boolean invisibleDrum = false;
	boolean touchOnInvisibleDrum = false;
	/**
	 * Armed by a tap outside the title bar, sidebar and footer. Only then does the active tool
	 * follow touchIndex.
	 */
	boolean enableTool = false;
	/**
	 * Set when a hidden drum has been dragged up into the kit area and restored. It turns on the
	 * bounds clamping for that drag.
	 */
	boolean drumUnlock = false;
	float itemX = 0;

	Trackbar tbar_Volume;

	SmartText btn_save;
	SmartText btn_back;

	/**
	 * Direction of the highlight's pulsing alpha: false while fading out, true while fading in.
	 */
	boolean img_select_anim;
	/**
	 * The active tool: 0 none, 1 translate, 2 resize, 3 rotate.
	 */
	int drumOption;
	/**
	 * Original positions of the sound buttons. SelectDrums restores them before re-centering, so
	 * the shifts do not build up across selections.
	 */
	float[][] btn_selectPosition;
	Drum drumSetting;
	/**
	 * Drum size and finger-to-center distance captured at the start of a resize drag.
	 */
	float pre_size;
	float firstDistance;
	/**
	 * Offset between the footer's x and the finger at the start of a footer drag, so the strip
	 * does not jump under the finger.
	 */
	float getfirstX;
	boolean onTouchFooter;
	/**
	 * The pointer that drives the current drag, resize or rotate gesture.
	 */
	int touchIndex;

	/**
	 * Builds the whole layout in a 1000x600 virtual space. game.mainScreen must already exist,
	 * because the drum list and sounds are taken from it.
	 */
	public OptionScreen(MrDrumGame game){
		this.game = game;

		camera = new OrthographicCamera();
		// Stored drum coordinates describe a 480-high area. Here viewportHeight-480 = 120, which
		// is the footer height, so drums are shifted up by 120 on load and down by 120 on save.
		camera.setToOrtho(false, 1000, 600);

		// StretchViewport scales the 1000x600 space to any window, so every layout below uses
		// fixed virtual units.
		stage = new Stage(new StretchViewport(camera.viewportWidth,camera.viewportHeight));
		Gdx.input.setInputProcessor(stage);

		selectRect4Drum[0] = "bass_drum";
		selectRect4Drum[1] = "bass_drum2";
		selectRect4Drum[2] = "cowbell";
		selectRect4Drum[3] = "stick";

		// The path differs by platform, but both are opened with Gdx.files.local.
		if(Gdx.app.getType() == Application.ApplicationType.Android){
			game_data = "assets/files/game_data.json";
		}
		else{
			game_data = "files/game_data.json";
		}

		batch = new SpriteBatch();
		event = new GameEvent(camera);

		// The handle is kept for the write on Save. The parsed tree is reloaded again on show,
		// Exit and Save.
		file = Gdx.files.local(game_data);
		json = new JsonReader().parse(Gdx.files.local(game_data));

		wallpaper = new Image(new Texture("wallpaper.png"));

		titlebar = new Image(new Texture("titlebar.png"));
		titlebar.setSize(camera.viewportWidth, 70);
		titlebar.setPosition(0,camera.viewportHeight-titlebar.getHeight());
		titlebar.setColor(1, 1, 1, 0.9f);

		txt_title = new SmartText(Gdx.files.internal("fonts/arial_black.fnt"));
		txt_title.setText("Setting");

		tips = new SmartText(Gdx.files.internal("fonts/tahoma.fnt"));
		tips.font.getData().setScale(0.8f);
		tips.setText("Select Drums");

		btn_addOremove = new Image(new Texture("btn_addOremove.png"));
		btn_addOremove.setSize(55,55);
		btn_addOremove.setPosition(camera.viewportWidth-btn_addOremove.getWidth()-20,titlebar.getY()+(titlebar.getHeight()/2-btn_addOremove.getHeight()/2));
		btn_addOremove.setVisible(false);

		img_select = new Image(new Texture("img_select.png"));
		img_selectRect = new Image(new Texture("img_selectRect.png"));

		footerbar = new Image(new Texture("titlebar.png"));
		// Footer height is 600 - 480 = 120.
		footerbar.setSize(camera.viewportWidth,camera.viewportHeight - 480);
		footerbar.setPosition(0, 0);
		footerbar.setColor(1, 1, 1, 0.9f);

		sidebar = new Image(new Texture("titlebar.png"));
		// The sidebar fills the space from the footer's top (120) to the title bar's bottom (600 -
		// 70 = 530), which makes it 410 high.
		sidebar.setSize(200,titlebar.getY()-footerbar.getHeight());
		sidebar.setPosition(camera.viewportWidth-sidebar.getWidth(),footerbar.getHeight());

		btn_remove = new Image(new Texture("btn_remove.png"));
		btn_remove.setSize(48,48);
		btn_remove.setVisible(false);
		// Centered horizontally at the top of the sidebar, 10 units below its upper edge.
		btn_remove.setPosition(sidebar.getX()+sidebar.getWidth()/2-btn_remove.getWidth()/2,sidebar.getY()+sidebar.getHeight()-(btn_remove.getHeight()+10));

		SmartText st;
		st = new SmartText(Gdx.files.internal("fonts/tahoma.fnt"));
		st.setText("Move To");
		st.font.getData().setScale(0.7f);
		st.setPosition(sidebar.getX()+sidebar.getWidth()/2-st.getWidth()/2,btn_remove.getY()-15);
		textLabel.put("Move To",st);

		btn_translate = new Image(new Texture("btn_translate.png"));
		btn_resize = new Image(new Texture("btn_size.png"));
		btn_rotate = new Image(new Texture("btn_rotate.png"));
		btn_moveToTop = new Image(new Texture("btn_movetotop.png"));
		btn_moveToBottom = new Image(new Texture("btn_movetobottom.png"));

		btn_moveToTop.setSize(48,48);
		// Both buttons start at the sidebar center and are then shifted left by half their span.
		// The center is 800 + 100 = 900 and the second button sits at 958, so the span is 958 + 48
		// - 900 = 106. Both move left by 53, to 847 and 905, which centers the pair on 900.
		btn_moveToTop.setPosition(sidebar.getX()+sidebar.getWidth()/2,st.getY()-(st.getHeight()+btn_moveToTop.getHeight()+5));

		btn_moveToBottom.setSize(48,48);
		btn_moveToBottom.setPosition(btn_moveToTop.getX()+btn_moveToTop.getWidth()+10,btn_moveToTop.getY());

		float sumWidth = btn_moveToBottom.getX()+btn_moveToBottom.getWidth() - btn_moveToTop.getX();
		btn_moveToTop.setX(btn_moveToTop.getX() - sumWidth/2);
		btn_moveToBottom.setX(btn_moveToBottom.getX() - sumWidth/2);


		st = new SmartText(Gdx.files.internal("fonts/tahoma.fnt"));
		st.setText("Edits");
		st.font.getData().setScale(0.7f);
		st.setPosition(sidebar.getX()+sidebar.getWidth()/2-st.getWidth()/2,btn_moveToTop.getY()-15);
		textLabel.put("Edits",st);

		btn_translate.setSize(48,48);
		btn_translate.setPosition(sidebar.getX()+sidebar.getWidth()/2,st.getY()-(st.getHeight()+btn_translate.getHeight()+5));

		btn_resize.setSize(48,48);
		btn_resize.setPosition(btn_translate.getX()+btn_translate.getWidth()+10,btn_translate.getY());

		btn_rotate.setSize(48,48);
		btn_rotate.setPosition(btn_resize.getX()+btn_resize.getWidth()+10,btn_resize.getY());

		// Same centering for three buttons: the span is 3*48 + 2*10 = 164, so each shifts left by
		// 82.
		sumWidth = btn_rotate.getX()+btn_rotate.getWidth() - btn_translate.getX(); 
		btn_translate.setX(btn_translate.getX() - sumWidth/2);
		btn_resize.setX(btn_resize.getX() - sumWidth/2);
		btn_rotate.setX(btn_rotate.getX() - sumWidth/2);

		// Groups the five tool buttons so one visibility flag shows or hides them all. btn_remove
		// is kept outside this group.
		tool_group = new Group();
		tool_group.addActor(btn_moveToTop);
		tool_group.addActor(btn_moveToBottom);
		tool_group.addActor(btn_translate);
		tool_group.addActor(btn_resize);
		tool_group.addActor(btn_rotate);
		tool_group.setVisible(false);

		st = new SmartText(Gdx.files.internal("fonts/tahoma.fnt"));
		st.setText("Sounds");
		st.font.getData().setScale(0.7f);
		st.setPosition(sidebar.getX()+sidebar.getWidth()/2-st.getWidth()/2,btn_translate.getY()-15);
		textLabel.put("Sounds",st);

		// Three sound buttons are built. Their starting positions are recorded because SelectDrums
		// moves them.
		btn_selectSound_Array = new Group[3];
		btn_selectPosition = new float[btn_selectSound_Array.length][];

		for(int i = 0;i < btn_selectSound_Array.length;i++){

			Group btn_selectSound = new Group();

			Image selectSoundBg;
			SmartText selectSoundText;

			// The first button sits below the "Sounds" label at the sidebar center. Each later
			// button is placed 48 + 10 units to the right of the previous one.
			if(i == 0){
				selectSoundBg = new Image(new Texture("flat_btn_bg.png"));
				selectSoundBg.setName("selectSoundBg");
				selectSoundBg.setSize(48,48);

				selectSoundText = new SmartText(Gdx.files.internal("fonts/arial_black.fnt"));
				selectSoundText.setName("selectSoundText");
				selectSoundText.setText("1");
				selectSoundText.setPosition(
					selectSoundBg.getWidth()/2- selectSoundText.getWidth()/2,
					selectSoundText.getY() + selectSoundBg.getHeight()/2 + selectSoundText.getHeight()/2);

				btn_selectSound.addActor(selectSoundBg);
				btn_selectSound.addActor(selectSoundText);
				btn_selectSound.setPosition(sidebar.getX()+sidebar.getWidth()/2,st.getY()-(st.getHeight()+selectSoundBg.getHeight()+5));
			}
			else{
				selectSoundBg = new Image(new Texture("flat_btn_bg.png"));
				selectSoundBg.setName("selectSoundBg");
				selectSoundBg.setSize(48,48);

				selectSoundText = new SmartText(Gdx.files.internal("fonts/arial_black.fnt"));
				selectSoundText.setName("selectSoundText");
				selectSoundText.setText(String.valueOf(i+1));
				selectSoundText.setPosition(
					selectSoundBg.getWidth()/2- selectSoundText.getWidth()/2,
					selectSoundText.getY() + selectSoundBg.getHeight()/2 + selectSoundText.getHeight()/2);

				btn_selectSound.addActor(selectSoundBg);
				btn_selectSound.addActor(selectSoundText);
				btn_selectSound.setPosition(btn_selectSound_Array[i-1].getX()+btn_selectSound_Array[i-1].findActor("selectSoundBg").getWidth()+10,btn_selectSound_Array[i-1].getY());
			}

			btn_selectSound_Array[i] = btn_selectSound;
			btn_selectPosition[i] = new float[] {btn_selectSound.getX(),btn_selectSound.getY()};
		}

		st = new SmartText(Gdx.files.internal("fonts/tahoma.fnt"));
		st.setText("Volume");
		st.font.getData().setScale(0.7f);
		st.setPosition(sidebar.getX()+sidebar.getWidth()/2-st.getWidth()/2,btn_selectSound_Array[0].getY()-15);
		textLabel.put("Volume",st);

		// The trackbar shares this screen's GameEvent for its touch handling.
		tbar_Volume = new Trackbar(new Image(new Texture("img_trackbar_bg.png")), new Image(new Texture("img_scrollbar.png")),event);
		tbar_Volume.trackSetSize(sidebar.getWidth()-30, 10);
		tbar_Volume.setPosition(sidebar.getX() + sidebar.getWidth()/2 - tbar_Volume.getWidth()/2, st.getY()-(st.getHeight()+tbar_Volume.scrollbar.getHeight()+5));

		btn_save = new SmartText(Gdx.files.internal("fonts/tahoma.fnt"));
		btn_save.font.getData().setScale(0.85f);
		btn_save.setText("Save");
		btn_save.setPosition(camera.viewportWidth - btn_save.getWidth() - 20,titlebar.getY() + (titlebar.getHeight()/2 + btn_save.getHeight()/2));

		btn_back = new SmartText(Gdx.files.internal("fonts/tahoma.fnt"));
		btn_back.font.getData().setScale(0.85f);
		btn_back.setText("< Exit (Not Saving)");

		// createDrum needs json and the main screen's drum list. setDrums then needs
		// loadSoundList, so that map is copied in between the two calls.
		createDrum();
		loadSoundList = game.mainScreen.loadSoundList;
		setDrums();
		setAvailableDrum();

		// Seeds each pointer's position so that the first frame's drag delta is not measured from
		// the origin.
		for(int i = 0;i < 10;i++){
			touchPos[i] = new Vector3();
			touchPos[i].set(Gdx.input.getX(i),Gdx.input.getY(i),0);
			camera.unproject(touchPos[i]);
			posX[i] = touchPos[i].x;
			posY[i] = touchPos[i].y;
		}
	}

	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// On the frame a pointer first goes down, the previous position is set equal to the
		// current one, so that frame's drag delta is zero.
		for(int i = 0;i < 10;i++){
			if(Gdx.input.isTouched(i)){
				touchPos[i].set(Gdx.input.getX(i),Gdx.input.getY(i),0);
				camera.unproject(touchPos[i]);
				if(!firstTouch[i]){
					posX[i] = touchPos[i].x;
					posY[i] = touchPos[i].y;
				}
				firstTouch[i] = true;
			}
			else{
				firstTouch[i] = false;
			}
		}

		event.update();

		// touch_timecount counts the frames a pointer has been held, and a tap is the frame where
		// it equals 1.
		for(int i = 0;i < 10;i++){
			if(Gdx.input.isTouched(i)){
				touch_timecount[i]++;
			}
			else{
				touch_timecount[i] = 0;
				// The hold flag clears only after the pointer is up and the event no longer
				// reports a touch-up for it.
				if(!event.isTouchUp(i))holdTouch[i] = false;
			}

			touch_tap[i] = false;
			if(touch_timecount[i] == 1 && !holdTouch[i]){
				touch_tap[i] = true;
			}
		}

		// These are reset to shown every frame. settingDrum may then hide the tool group again in
		// the same frame.
		tool_group.setVisible(true);
		txt_title.setText("Settings");
		footerbar.setVisible(true);
		for(int i = 0;i < invisible_drum.size();i++)invisible_drum.get(i).setVisible(true);

		// Selection and tools run before the footer scroll, the drum playing and the drawing, so
		// each frame draws the result of this frame's input.
		settingDrum();
		footerbar_ctrl();

		titlebar.setPosition(0,camera.viewportHeight-titlebar.getHeight());
		txt_title.font.getData().setScale(0.8f,0.8f);
		txt_title.setPosition(camera.viewportWidth/2-txt_title.getWidth()/2,titlebar.getY()+titlebar.getHeight()/2+txt_title.getHeight()/2);
		btn_back.setPosition(10,titlebar.getY() + (titlebar.getHeight()/2 - btn_back.getHeight()/2) + btn_back.getHeight());
		tips.setPosition(sidebar.getX()+sidebar.getWidth()/2-tips.getWidth()/2,sidebar.getY()+sidebar.getHeight()/2 + tips.getHeight()/2);

		/*img_select*/
		if(img_select.isVisible()){
			// Alpha falls by 0.02 per frame down to 0.1, then rises back to 1. That takes about 45
			// frames each way, and the flag flips at each end.
			if(img_select.getColor().a > 0.1f && !img_select_anim)
				img_select.setColor(1,1,1,img_select.getColor().a-0.02f);
			else
				img_select_anim = true;

			if(img_select.getColor().a < 1f && img_select_anim)
				img_select.setColor(1,1,1,img_select.getColor().a+0.02f);
			else
				img_select_anim = false;
		}

		if(img_selectRect.isVisible()){
			if(img_selectRect.getColor().a > 0.1f && !img_select_anim)
				img_selectRect.setColor(1,1,1,img_selectRect.getColor().a-0.02f);
			else
				img_select_anim = true;

			if(img_selectRect.getColor().a < 1f && img_select_anim)
				img_selectRect.setColor(1,1,1,img_selectRect.getColor().a+0.02f);
			else
				img_select_anim = false;
		}
		/*img_select*/

		txt_title.setX(camera.viewportWidth/2-txt_title.getWidth()/2);
		wallpaper.setSize(camera.viewportWidth,camera.viewportHeight);
		wallpaper.setPosition(0,0);

		// Runs after settingDrum. The touches it acts on have already been used for selection this
		// frame.
		touchDrum();

		BatchDraw();

		// Stores this frame's positions as the previous positions for the next frame's deltas.
		for(int i = 0;i < 10;i++){
			posX[i] = touchPos[i].x;
			posY[i] = touchPos[i].y;
		}
	}

	/**
	 * Paints back to front: wallpaper, kit drums in drum_array order, the bars, hidden drums,
	 * highlight, title bar and controls. Drums later in drum_array cover earlier ones. The hidden
	 * drums are drawn again after the footer so they appear on top of it.
	 */
	void BatchDraw(){
		batch.begin();

		wallpaper.draw(batch,1);

		for(int i = 0;i < drum_array.size();i++){
			if(drum_array.get(i).isVisible())drum_array.get(i).draw(batch,1);
		}

		if(footerbar.isVisible())footerbar.draw(batch,1);
		if(sidebar.isVisible())sidebar.draw(batch,1);

		for(int i = 0;i < invisible_drum.size();i++){
			if(invisible_drum.get(i).isVisible())invisible_drum.get(i).draw(batch, 1);
		}

		if(img_select.isVisible())img_select.draw(batch,1);
		if(img_selectRect.isVisible())img_selectRect.draw(batch,1);
		if(btn_remove.isVisible())btn_remove.draw(batch,1);

		titlebar.draw(batch,1);
		if(txt_title.isVisible())txt_title.draw(batch,1);
		if(tips.isVisible())tips.draw(batch,1);

		if(tool_group.isVisible())tool_group.draw(batch,1);
		if(btn_save.isVisible())btn_save.draw(batch,1);

		if(tbar_Volume.isVisible())tbar_Volume.draw(batch,1);

		if(btn_addOremove.isVisible())btn_addOremove.draw(batch,1);
		if(btn_back.isVisible())btn_back.draw(batch,1);

		for(Group g : btn_selectSound_Array){
			if(g.isVisible())g.draw(batch,1);
		}

		if(textLabel.get("Move To").isVisible())textLabel.get("Move To").draw(batch,1);
		if(textLabel.get("Edits").isVisible())textLabel.get("Edits").draw(batch,1);
		if(textLabel.get("Sounds").isVisible())textLabel.get("Sounds").draw(batch,1);
		if(textLabel.get("Volume").isVisible())textLabel.get("Volume").draw(batch,1);

		batch.end();
	}

	/**
	 * Orders the main screen's drums by their stored z-index. Each pass of the do-loop scans every
	 * drum and appends any whose z-index equals the next expected value. For example, with A=1,
	 * B=0 and C=2, the first pass adds B, then A, then C, and nowNo reaches 3. The loop relies on
	 * the z-index values being exactly 0 to n-1, each used once.
	 */
	public void createDrum(){

		drumList = game.mainScreen.drumList;

		int nowNo = 0;
		drum_array.clear();

		do{
			for(int i = 0;i < drumList.size();i++){
				if(json.get(drumList.get(i).getName()).getInt("z-index") == nowNo){
					drum_array.add(drumList.get(i));
					nowNo++;
				}
			}
		}while(nowNo < drumList.size());
	}

	/**
	 * Applies each drum's stored size, position, rotation, volume and sound from the JSON, then
	 * rebuilds the draw order and the hidden list. soundid is stored as a string and parsed to
	 * choose an index in that drum's sound list.
	 */
	public void setDrums(){

		for(int i = 0;i < drumList.size();i++){
			drumList.get(i).drumSize(json.get(drumList.get(i).getName()).getFloat("size"));
			drumList.get(i).setPosition(json.get(drumList.get(i).getName()).getFloat("x"),json.get(drumList.get(i).getName()).getFloat("y"));
			drumList.get(i).setRotation(json.get(drumList.get(i).getName()).getFloat("rotate"));

			int volume = json.get(drumList.get(i).getName()).getInt("volume");
			drumList.get(i).setVolume(volume);
			String soundid = json.get(drumList.get(i).getName()).getString("soundid");
			drumList.get(i).setSoundid(Integer.parseInt(soundid));

			drumList.get(i).setSoundWithoutDispose(loadSoundList.get(drumList.get(i).getName()).get(Integer.parseInt(soundid)));
			drumList.get(i).setColor(1, 1, 1, 0.9f);
		}

		// Same z-index ordering as createDrum. Drums whose stored visible flag is false are also
		// collected as hidden.
		int nowNo = 0;
		drum_array.clear();
		invisible_drum.clear();

		do{
			for(int i = 0;i < drumList.size();i++){
				if(json.get(drumList.get(i).getName()).getInt("z-index") == nowNo){
					boolean data_visible = json.get(drumList.get(i).getName()).getBoolean("visible");
					drum_array.add(drumList.get(i));
					if(!data_visible) {
						invisible_drum.add(drumList.get(i));
						drumList.get(i).setVisible(false);
					}
					nowNo++;
				}
			}
		}while(nowNo < drumList.size());

		// Moves the hidden drums to the end of drum_array in turn, which keeps their relative
		// order.
		for(int i = 0;i < invisible_drum.size();i++){
			MoveDrumToTop(invisible_drum.get(i));
		}

		// Adds the 120-unit footer offset to every drum. The Save path subtracts it again.
		for(int i = 0;i < drum_array.size();i++){
			drum_array.get(i).setPosition(drum_array.get(i).getX(),drum_array.get(i).getY()+(camera.viewportHeight-480));
		}

		// Lays out the hidden drums in the footer, which overrides the positions just set for
		// them.
		setAvailableDrum();
	}

	/**
	 * Plays drums under pointers that have newly gone down or jumped far. It compares raw screen
	 * coordinates with the values stored for the previous frame.
	 */
	public void touchDrum(){

		// Fills activeTouched up to ten entries on the first call only.
		for(int i = 0;i < 10;i++){
			if(activeTouched.size() < 10){
				ArrayList<Integer> array = new ArrayList<Integer>();
				array.add(0,0);
				array.add(1,0);
				array.add(2,0);
				activeTouched.add(i,array);
			}
		}

		/*Off Touch State of activeTouched Array*/
		for(int i = 0;i < 10;i++){
			if(!Gdx.input.isTouched(i)){
				activeTouched.get(i).set(0, 0);
			}
		}

		/*On Touch State of activeTouched Array*/
		for(int i = 0;i < 10;i++){
			if(Gdx.input.isTouched(i)){

				//check preview touch and now touch
				if(
						activeTouched.get(i).get(0) == 0
						||
						activeTouched.get(i).get(1) < (Gdx.input.getX(i)-80)
						||
						activeTouched.get(i).get(1) > (Gdx.input.getX(i)+80)
						||
						activeTouched.get(i).get(2) < (Gdx.input.getY(i)-80)
						||
						activeTouched.get(i).get(2) > (Gdx.input.getY(i)+80)
						)
				{
					// A new press, or a move of more than 80 raw pixels on either axis, plays the
					// drum again. For example, a last x of 300 and a current x of 390 gives 300 <
					// 310, so it replays.
					boolean play = true;

					// Presses on the title bar or the remove button, and pointers still held over
					// from the previous screen, do not play anything.
					if(event.touchEvent(titlebar,i))play = false;
					if(event.touchEvent(btn_remove,i))play = false;
					if(holdTouch[i])play = false;

					if(play)TouchDrum.drumControl.play(event, i, drum_array);
				}

				activeTouched.get(i).set(0, 1);
			}

			if(!Gdx.input.isTouched(i)){
				activeTouched.get(i).set(0, 0);
			}

			activeTouched.get(i).set(1, Gdx.input.getX(i));
			activeTouched.get(i).set(2, Gdx.input.getY(i));
		}

	}

	/**
	 * When a different drum is chosen, this resets the restore state, checks whether the drum is
	 * hidden, snapshots its size, syncs the volume bar, and lays out and highlights its sound
	 * buttons. Choosing the same drum again only re-centers its origin.
	 */
	public void SelectDrums(Drum drum){

		if(drumSetting != drum){
			drumUnlock = false;
			invisibleDrum = false;
			for(int n = 0;n < invisible_drum.size();n++){
				if(invisible_drum.get(n) == drum){
					invisibleDrum = true;
					break;
				}
			}

			drumSetting = drum;
			// A centered origin makes rotation turn about the middle, and the highlight copies
			// this origin.
			drumSetting.setOrigin(drumSetting.getWidth()/2, drumSetting.getHeight()/2);
			first_drumWidth = drumSetting.getWidth();
			first_drumSize = drumSetting.getDrumSize();
			tbar_Volume.setVisible(true);
			tbar_Volume.setValue(drumSetting.getVolume());

			// Restores the original button positions first, so repeated selections do not keep
			// shifting them left.
			for(int i = 0;i < btn_selectPosition.length;i++){
				btn_selectSound_Array[i].setPosition(btn_selectPosition[i][0],btn_selectPosition[i][1]);
			}

			/*Set Center*/
			int size_array = loadSoundList.get(drumSetting.getName()).size();
			// Span of the buttons this drum uses. With two sounds the buttons sit at 900 and 958,
			// so the span is 958 + 48 - 900 = 106. Every button then shifts left by 53, which
			// centers the pair on the sidebar center.
			float sumWidth = (btn_selectSound_Array[size_array-1].getX()+btn_selectSound_Array[size_array-1].findActor("selectSoundBg").getWidth()) - btn_selectSound_Array[0].getX();

			for(int i = 0;i < btn_selectSound_Array.length;i++)btn_selectSound_Array[i].setX(btn_selectSound_Array[i].getX() - sumWidth/2);

			for(int i = 0;i < btn_selectSound_Array.length;i++){
				
				// Only buttons whose index is below this drum's sound count are shown.
				if(i < size_array)
					btn_selectSound_Array[i].setVisible(true);
				else
					btn_selectSound_Array[i].setVisible(false);

				// The current sound's button is fully opaque with text at scale 1. The others are
				// faded to 0.1 with text at 0.5. Child 1 is the label, which is added second.
				if(i != drumSetting.getSoundid()){
					if(btn_selectSound_Array[i].getChildren().get(1).getClass() == SmartText.class){
						SmartText st = (SmartText)btn_selectSound_Array[i].getChildren().get(1);
						st.font.getData().setScale(0.5f);
					}
					btn_selectSound_Array[i].setColor(1,1,1,0.1f);
				}
				else{
					btn_selectSound_Array[i].setColor(1,1,1,1f);
					if(btn_selectSound_Array[i].getChildren().get(1).getClass() == SmartText.class){
						SmartText st = (SmartText)btn_selectSound_Array[i].getChildren().get(1);
						st.font.getData().setScale(1f);
					}
				}
			}
			/*Set Center*/
		}
		else{
			drumSetting = drum;
			drumSetting.setOrigin(drumSetting.getWidth()/2, drumSetting.getHeight()/2);
		}
	}

	/**
	 * Runs once per frame to handle selection, the tools, Save and Exit, the highlight, the sound
	 * and volume controls, and removing or restoring drums.
	 */
	public void settingDrum(){

		// Once the gesture pointer is up, the footer layout is rebuilt so a restored or removed
		// drum leaves no gap.
		if(!Gdx.input.isTouched(touchIndex)){
			setAvailableDrum();
		}

		// A release on a drum selects it. The scan goes from the end of drum_array, so the topmost
		// drum wins and the break stops after the first hit. Drags and held pointers do not
		// select, and nothing is selected while the release is on the title bar.
		if(!event.touchEventUp(titlebar)){
			for(int t = 0;t < 10;t++){
				if(event.isTouchUp(t)){
					for(int c = drum_array.size()-1;c >= 0;c--){
						if(event.touchEventUp(drum_array.get(c).getImage(),t)){
							if(!event.isDrag(t) && !holdTouch[t])SelectDrums(drum_array.get(c));
							break;
						}
					}
				}
			}
		}

		if(drumSetting == null){
			tips.setVisible(true);
			tool_group.setVisible(false);
			for(Group g : btn_selectSound_Array){
				g.setVisible(false);
			}
			tbar_Volume.setVisible(false);
		}
		else{
			tips.setVisible(false);
			tool_group.setVisible(true);
			tbar_Volume.setVisible(true);

			// With a tool active, the edit buttons are dimmed and the two move buttons stay
			// bright. The active tool is brightened again further down. A hidden drum dims all the
			// tool buttons.
			if(!invisibleDrum){
				if(drumOption != 0){
					for(Actor a : tool_group.getChildren()){
						if(a != btn_moveToTop && a != btn_moveToBottom){
							a.setColor(1,1,1,0.1f);
						}
						else{
							a.setColor(1,1,1,1f);
						}
					}
				}
				else{
					for(Actor a : tool_group.getChildren()){
						a.setColor(1,1,1,1f);
					}
				}
			}
			else{
				for(Actor a : tool_group.getChildren()){
					a.setColor(1,1,1,0.1f);
				}
			}
			
		}

		// Each label follows the visibility of the control it names.
		textLabel.get("Move To").setVisible(tool_group.isVisible());
		textLabel.get("Edits").setVisible(tool_group.isVisible());
		textLabel.get("Sounds").setVisible(btn_selectSound_Array[0].isVisible());
		textLabel.get("Volume").setVisible(tbar_Volume.isVisible());

		btn_back.setVisible(true);
		btn_save.setVisible(true);

		// Exit re-reads the file and reapplies it, which discards every edit made since the last
		// save, then clears the tool and selection.
		if(event.touchEventUp(btn_back.getRealPosition())){

			file = Gdx.files.local(game_data);
			json = new JsonReader().parse(Gdx.files.local(game_data));

			setDrums();

			setScreen(game.mainScreen);
			drumOption = 0;
			drumSetting = null;
		}

		// Save re-reads the file, overwrites the entry of each drum, writes it, then reads it back
		// so setDrums applies exactly what was stored.
		if(event.touchEventUp(btn_save.getRealPosition())){


			file = Gdx.files.local(game_data);
			json = new JsonReader().parse(Gdx.files.local(game_data));

			for(int i = 0;i < drum_array.size();i++){

				boolean save = true;

				for(int n = 0;n < invisible_drum.size();n++){
					if(invisible_drum.get(n) == drum_array.get(i)){
						save = false;
					}
				}

				// Kit drums store their full state, with the 120-unit footer offset removed from
				// y. Hidden drums only get visible=false, so their earlier stored position, size
				// and sound stay as they were.
				if(save){
					json.get(drum_array.get(i).getName()).get("x").set(String.valueOf(drum_array.get(i).getX()));
					json.get(drum_array.get(i).getName()).get("y").set(String.valueOf(drum_array.get(i).getY() - (camera.viewportHeight-480)));
					json.get(drum_array.get(i).getName()).get("size").set(String.valueOf(drum_array.get(i).getDrumSize()));
					json.get(drum_array.get(i).getName()).get("rotate").set(String.valueOf(drum_array.get(i).getRotation()));
					json.get(drum_array.get(i).getName()).get("volume").set(String.valueOf(drum_array.get(i).getVolume()));
					json.get(drum_array.get(i).getName()).get("soundid").set(String.valueOf(drum_array.get(i).getSoundid()));
					json.get(drum_array.get(i).getName()).get("visible").set(String.valueOf(true));
				}
				else{
					json.get(drum_array.get(i).getName()).get("visible").set(String.valueOf(false));	
				}

				// The z-index is the drum's current index in drum_array, so the next createDrum
				// rebuilds the same order.
				json.get(drum_array.get(i).getName()).get("z-index").set(String.valueOf(i));

			}

			// false replaces the whole file rather than appending.
			file.writeString(json.toString(),false);

			file = Gdx.files.local(game_data);
			json = new JsonReader().parse(Gdx.files.local(game_data));

			setDrums();

			setScreen(game.mainScreen);

			drumOption = 0;
			drumSetting = null;
		}

        // Hidden by default each frame and shown again below only for a selected kit drum.
        btn_remove.setVisible(false);
        if(drumSetting != null){
        	// The highlight copies the drum's size, origin, rotation and position, so it tracks
        	// the drum as it is edited.
        	boolean img_select_circle = true;

        	for(String name : selectRect4Drum){
        		if(name.equals(drumSetting.getName())){
        			img_select_circle = false;
        		}
        	}

    		img_select.setVisible(false);
    		img_selectRect.setVisible(false);

    		if(img_select_circle){
    			img_select.setVisible(true);
    			img_select.setSize(drumSetting.getWidth(), drumSetting.getHeight());
    			img_select.setOrigin(drumSetting.getOriginX(), drumSetting.getOriginY());
    			img_select.setRotation(drumSetting.getRotation());
    			img_select.setPosition(drumSetting.getX(),drumSetting.getY());
    		}
    		else{
    			img_selectRect.setVisible(true);
    			img_selectRect.setSize(drumSetting.getWidth(), drumSetting.getHeight());
    			img_selectRect.setOrigin(drumSetting.getOriginX(), drumSetting.getOriginY());
    			img_selectRect.setRotation(drumSetting.getRotation());
    			img_selectRect.setPosition(drumSetting.getX(),drumSetting.getY());
    		}

			// A tap on a selected hidden drum starts a drag with that pointer. The drum then moves
			// by that pointer's per-frame delta until it is released.
			if(invisibleDrum){
				for(int i = 0;i < 10;i++){
					if(touch_tap[i] && event.touchEvent(drumSetting, i)){
						touchOnInvisibleDrum = true;
						touchIndex = i;
						break;
					}
				}

				if(touchOnInvisibleDrum){
					if(!Gdx.input.isTouched(touchIndex))touchOnInvisibleDrum = false;
				}

				if(touchOnInvisibleDrum){
					drumSetting.setPosition(drumSetting.getRealX()+(touchPos[touchIndex].x - posX[touchIndex]),drumSetting.getRealY()+(touchPos[touchIndex].y - posY[touchIndex]));
				}

                // Once the drum is restored, its center is held inside the editing area: y between
                // the footer top (120) and the title bar bottom (530), and x between 0 and the
                // sidebar's left edge (800).
                if(drumUnlock){
                    if(drumSetting.getY()+drumSetting.getHeight()/2 > titlebar.getY()){
                        drumSetting.setY(titlebar.getY() - drumSetting.getHeight()/2);
                    }
                    if(drumSetting.getY()+drumSetting.getHeight()/2 < footerbar.getHeight()){
                        drumSetting.setY(footerbar.getHeight() - drumSetting.getHeight()/2);
                    }

                    if(drumSetting.getX()+drumSetting.getWidth()/2 < 0){
                        drumSetting.setX(0 - drumSetting.getWidth()/2);
                    }
                    if(drumSetting.getX()+drumSetting.getWidth()/2 > sidebar.getX()){
                        drumSetting.setX(sidebar.getX() - drumSetting.getWidth()/2);
                    }
                }

			}
			else{
				btn_remove.setVisible(true);
			}

			// Releasing the gesture pointer ends the resize latch and disarms the tool.
			if(!Gdx.input.isTouched(touchIndex)){
				onTouch = false;
				enableTool = false;
			}

			// The lowest-numbered pointer that taps outside the bars becomes the tool pointer.
			for(int i = 0;i < 10;i++){
				if(touch_tap[i] && !enableTool){
					if(!event.touchEvent(titlebar,i) && !event.touchEvent(sidebar,i) && !event.touchEvent(footerbar,i)){
						enableTool = true;
						touchIndex = i;
						break;
					}
				}
			}

			if(!invisibleDrum){
				// Moves by the pointer's per-frame delta, then clamps the center. For example, a
				// drum 100 wide moved to x=760 has its center at 810, which is past 800, so x
				// becomes 750.
				if(drumOption == 1){ // Translate
					btn_translate.setColor(1,1,1,1f);

					if(enableTool && Gdx.input.isTouched(touchIndex)) {
						drumSetting.setPosition(drumSetting.getRealX()+(touchPos[touchIndex].x - posX[touchIndex]),drumSetting.getRealY()+(touchPos[touchIndex].y - posY[touchIndex]));

						if(!invisibleDrum){
							if(drumSetting.getY()+drumSetting.getHeight()/2 > titlebar.getY()){
								drumSetting.setY(titlebar.getY() - drumSetting.getHeight()/2);
							}
							if(drumSetting.getY()+drumSetting.getHeight()/2 < footerbar.getHeight()){
								drumSetting.setY(footerbar.getHeight() - drumSetting.getHeight()/2);
							}

							if(drumSetting.getX()+drumSetting.getWidth()/2 < 0){
								drumSetting.setX(0 - drumSetting.getWidth()/2);
							}
							if(drumSetting.getX()+drumSetting.getWidth()/2 > sidebar.getX()){
								drumSetting.setX(sidebar.getX() - drumSetting.getWidth()/2);
							}
						}
					}
				}
				else if(drumOption == 2){ // Resize
					btn_resize.setColor(1,1,1,1f);

					// The new size is pre_size + 2*first_drumSize*(distance -
					// firstDistance)/first_drumWidth. With size 1.0 and width 200, moving 50
					// farther from the center gives 1.25, which is clamped to 1.2. Moving 50
					// closer gives 0.75. Sizes stay within 0.3 to 1.2.
					if(enableTool) {
						float pre_drumWidth = drumSetting.getWidth();
						float pre_drumHeight = drumSetting.getHeight();

						float drumCenterX = drumSetting.getX()+drumSetting.getOriginX();
						float drumCenterY = drumSetting.getY()+drumSetting.getOriginY();

						float distance = (float)Math.sqrt((touchPos[touchIndex].x - drumCenterX)*(touchPos[touchIndex].x - drumCenterX)+(touchPos[touchIndex].y - drumCenterY)*(touchPos[touchIndex].y - drumCenterY));

						// The start size and distance are latched on the first touched frame, so
						// the size changes with the distance moved since then.
						if(!onTouch){
							if(Gdx.input.isTouched()){
								pre_size = drumSetting.getDrumSize();
								firstDistance = distance;
								onTouch = true;
							}
						}

						if(Gdx.input.isTouched(touchIndex)){
							drumSetting.drumSize(
									pre_size + ((first_drumSize*2)/(first_drumWidth/(distance - firstDistance))));

							if(drumSetting.getDrumSize() > 1.2f){
								drumSetting.drumSize(1.2f);
							}
							else if(drumSetting.getDrumSize() < 0.3f){
								drumSetting.drumSize(0.3f);
							}
						}
						// Shifts the drum by half its change in size so its center stays put. For
						// example, if the width grows from 200 to 240, x drops by 20.
						drumSetting.setPosition(drumSetting.getX()-(drumSetting.getWidth()-pre_drumWidth)/2,drumSetting.getY()-(drumSetting.getHeight()-pre_drumHeight)/2);
					}
				}
				else if(drumOption == 3){ // Rotate
					btn_rotate.setColor(1,1,1,1f);

					if(enableTool){
						if(Gdx.input.isTouched(touchIndex)){

							// Converts the finger's direction from the drum center into degrees.
							// firstAngle keeps the starting offset, so the drum turns by the
							// change in finger angle instead of jumping to it.
							float dx = touchPos[touchIndex].x - (drumSetting.getX() + drumSetting.getOriginX());
							float dy = touchPos[touchIndex].y - (drumSetting.getY() + drumSetting.getOriginY());
							float radians = (float)Math.atan2(-dx, -dy);
							float angle = -(180 * radians / 3.141f);

							if(!onRotate){
								firstAngle = drumSetting.getRotation() - angle;
								onRotate = true;
							}

							drumSetting.setRotation(firstAngle+angle);
						}
					}

					// Releasing the pointer resets the latch, so the next drag measures from a
					// fresh starting angle.
					if(!Gdx.input.isTouched(touchIndex))onRotate = false;
				}
			}

			// The drum takes the trackbar value only while the scroller is being dragged.
			if(tbar_Volume.onTouchScroller()){
				drumSetting.setVolume(tbar_Volume.getValue());
			}

			int i = 0;
			for(Group g : btn_selectSound_Array){
				Actor actor = new Actor();
				actor.setSize(g.getChildren().get(0).getWidth(),g.getChildren().get(0).getHeight());
				float x = g.getChildren().get(0).getX();
				actor.setPosition(g.getX()+x,g.getChildren().get(0).getY()+g.getY());

				for(int m = 0;m < 10;m++){
					if(g.isVisible() && event.touchEvent(actor, m) && touch_tap[m]){
						drumSetting.setSoundid(i);
						// The button's index is the sound index; only the buttons of that drum's
						// loaded sounds are shown, so hidden ones are skipped above.
						drumSetting.setSoundWithoutDispose(loadSoundList.get(drumSetting.getName()).get(i));
						drumSetting.play();
						break;
					}
				}

				if(i != drumSetting.getSoundid()){
					if(g.getChildren().get(1).getClass() == SmartText.class){
						SmartText st = (SmartText)g.getChildren().get(1);
						st.font.getData().setScale(0.5f);
					}
					g.setColor(1,1,1,0.1f);
				}
				else{
					g.setColor(1,1,1,1f);
					if(g.getChildren().get(1).getClass() == SmartText.class){
						SmartText st = (SmartText)g.getChildren().get(1);
						st.font.getData().setScale(1f);
					}
				}

				i++;
			}

			// Restores the selected hidden drum once its center reaches the footer top.
			availableDrum();

			// Tapping remove sends the drum to the end of drum_array and into the hidden list,
			// clears the selection and relays the footer.
			for(int m = 0;m < 10;m++){
				if(!invisibleDrum && btn_remove.isVisible() && event.touchEvent(btn_remove,m) && touch_tap[m]){
					if(!event.touchEvent(titlebar,m)){
						MoveDrumToTop(drumSetting);
						invisible_drum.add(drumSetting);
						drumSetting = null;
						setAvailableDrum();
						break;
					}
				}
			}
		}
		else{
			txt_title.setVisible(true);

			img_select.setVisible(false);
			img_selectRect.setVisible(false);
		}

		// Only the first pointer tapping this frame is handled, because the loop breaks after it
		// whether or not a button was hit.
		for(int m = 0;m < 10;m++){
			if(touch_tap[m]){

				if(tool_group.isVisible() && drumSetting!=null && !invisibleDrum){

					// Tapping the button of the active tool again sets the tool back to 0. The
					// move buttons do not count toward this toggle.
					int pre_drumOption = drumOption;
					boolean touchOnBtn = false;

					for(Actor a : tool_group.getChildren()){
						if(event.touchEvent(a) && a!=btn_moveToTop && a!=btn_moveToBottom){
							onTouch = false;
							touchOnBtn = true;
						}
					}

					// The hidden drums are pushed back to the end afterwards, so they stay after
					// the drum that was moved up.
					if(event.touchEvent(btn_moveToTop)){
						MoveDrumToTop(drumSetting);
						for(int i = 0;i < invisible_drum.size();i++){
							MoveDrumToTop(invisible_drum.get(i));
						}
					}
					// Shifts every drum before the selected one right by one slot and puts the
					// selected drum at index 0. For example, [A,B,C] with C selected gives
					// [A,A,B], then [C,A,B].
					if(event.touchEvent(btn_moveToBottom)){
						int nowDrumArray = 0;
						Drum saveDrum = drumSetting;

						for(int i = 0;i < drum_array.size();i++){
							if(drum_array.get(i) == drumSetting){
								nowDrumArray = i;
								saveDrum = drum_array.get(i);
							}
						}

						for(int i = nowDrumArray;i > 0;i--){
							drum_array.set(i,drum_array.get(i-1));
						}
						drum_array.set(0, saveDrum);
					}


					if(event.touchEvent(btn_translate)){
						drumOption = 1;
					}

					// Snapshots width and size for the resize formula.
					if(event.touchEvent(btn_resize)){
						drumOption = 2;
						first_drumWidth = drumSetting.getWidth();
						first_drumSize = drumSetting.getDrumSize();
					}

					if(event.touchEvent(btn_rotate)){
						drumOption = 3;
					}

					if(touchOnBtn && pre_drumOption == drumOption){
						drumOption = 0;
					}
				}

				break;
			}
		}
	}

	/**
	 * Shifts every later entry left by one and puts the drum last, so it draws on top. For
	 * example, [A,B,C] with A becomes [B,C,A]. If the drum is not in the list, nothing shifts and
	 * the last slot is overwritten with it.
	 */
	public void MoveDrumToTop(Drum drum){
		int nowDrumArray = drum_array.size()-1;
		Drum saveDrum = drum;

		for(int i = 0;i < drum_array.size();i++){
			if(drum_array.get(i) == drum){
				nowDrumArray = i;
				saveDrum = drum_array.get(i);
				break;
			}
		}

		for(int i = nowDrumArray;i < drum_array.size()-1;i++){
			drum_array.set(i,drum_array.get(i + 1));
		}
		drum_array.set(drum_array.size()-1, saveDrum);
	}

	/**
	 * Returns true if any of the ten pointers is down.
	 */
	public boolean checkIsTouch(int outId){
		for(int i = 0;i < 10;i++){
			if(Gdx.input.isTouched(i))return true;
		}

		return false;
	}

	/**
	 * Hands the screen change to the game.
	 */
	public void setScreen(Screen screen){
		game.setScreen(screen);
	}

	/**
	 * Must be called with a drum selected. Once the drum's center is at or above the footer top
	 * (120), a hidden drum gets its stored size back, moves to the top and leaves the hidden list.
	 * After every pointer is released, it switches to the translate tool.
	 */
	public void availableDrum(){

		if(drumSetting.getY()+drumSetting.getHeight()/2 >= footerbar.getHeight()){

			for(int i = 0;i < invisible_drum.size();i++){
				if(drumSetting == invisible_drum.get(i)){
					drumSetting.drumSize(json.get(drumSetting.getName()).getFloat("size"));
					MoveDrumToTop(drumSetting);
					invisible_drum.remove(i);
					drumUnlock = true;
					break;
				}
			}

			if(!Gdx.input.isTouched() && invisibleDrum){
				drumOption = 1;
				invisibleDrum = false;
				drumUnlock = false;
			}
		}

	}

	/**
	 * Places the hidden drums in a row at size 0.35, starting at the footer's left edge and
	 * centered vertically in it. The footer grows to fit the row, but never becomes narrower than
	 * the 1000-unit view. For example, three drums 150 wide each take 450, so the width stays
	 * 1000.
	 */
	public void setAvailableDrum(){

		float cal_invisible_drum_width = 0;
		itemX = footerbar.getX();

		for(int n = 0;n < invisible_drum.size();n++){
			invisible_drum.get(n).drumSize(0.35f);
			invisible_drum.get(n).setPosition(itemX, footerbar.getY()+footerbar.getHeight()/2-invisible_drum.get(n).getHeight()/2);
			itemX += invisible_drum.get(n).getWidth();
			cal_invisible_drum_width += invisible_drum.get(n).getWidth();
		}

		if(cal_invisible_drum_width > camera.viewportWidth){
			footerbar.setWidth(cal_invisible_drum_width);
		}
		else{
			footerbar.setWidth(camera.viewportWidth);
		}
	}

	/**
	 * Drags the footer strip horizontally with the default pointer and lines the hidden drums up
	 * along it. The strip is then clamped so it never shows a gap at either end.
	 */
	public void footerbar_ctrl(){

		Vector3 touchPos = new Vector3();
		touchPos.set(Gdx.input.getX(),Gdx.input.getY(),0);
		camera.unproject(touchPos);

		// Captured before the footer moves, and used as the starting x for laying out the drums.
		itemX = footerbar.getX();

		if(event.touchEvent(footerbar)){

			if(!onTouchFooter){
				getfirstX = footerbar.getX()-touchPos.x;
				onTouchFooter = true;
			}

			footerbar.setX(touchPos.x + getfirstX);
			for(int n = 0;n < invisible_drum.size();n++){
				invisible_drum.get(n).setX(itemX);
				itemX += invisible_drum.get(n).getOriWidth();
			}

		}

		if(!Gdx.input.isTouched() || !event.touchEvent(footerbar)){
			onTouchFooter = false;
		}

		// Keeps x between viewportWidth - width and 0. For example, a 1400-wide strip can scroll
		// from -400 to 0, and a 1000-wide strip is fixed at 0.
		if(footerbar.getX() > 0){
			footerbar.setX(0);
		}

		if(footerbar.getX()+footerbar.getWidth() < camera.viewportWidth){
			footerbar.setX(-footerbar.getWidth() + camera.viewportWidth);
		}

	}

	@Override
	public void resize(int width, int height) {

	}

	/**
	 * Runs each time the screen appears. It marks every pointer as held, reloads positions and
	 * volumes with the 120-unit offset, rebuilds the footer and clears the taps.
	 */
	@Override
	public void show() {
		if(game.myRequestHandler != null){
            game.myRequestHandler.showAds(false);
        }
		
		for(int t = 0;t < 10;t++){
			holdTouch[t] = true;
		}

		file = Gdx.files.local(game_data);
		json = new JsonReader().parse(Gdx.files.local(game_data));

		for(int i = 0;i < drumList.size();i++){
			drumList.get(i).setPosition(json.get(drumList.get(i).getName()).getFloat("x"),json.get(drumList.get(i).getName()).getFloat("y"));
			drumList.get(i).setPosition(drumList.get(i).getX(),drumList.get(i).getY()+(camera.viewportHeight-480));
			int volume = json.get(drumList.get(i).getName()).getInt("volume");
			drumList.get(i).setVolume(volume);
		}

		setAvailableDrum();

		for(int i = 0;i < 10;i++){
			touch_tap[i] = false;
		}

		if(drumSetting != null)tbar_Volume.setValue(drumSetting.getVolume());
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		// Releases the sounds held by the drums in drum_array.
		for(Drum d:drum_array){
            d.soundDispose();
        }
	}

}
