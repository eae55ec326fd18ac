/*
 * Runs a drum kit screen. The player hits drums by touch or keyboard, sets drum and song volume in
 * a preferences panel, and plays a chosen song from controls in the title bar. The constructor
 * loads the settings from a local JSON file, restoring it from a backup copy if it is missing and
 * filling in absent keys. It then builds the drums, loads their sound variants and lays out the UI
 * actors. Each frame, render runs the option panel logic, tap detection, drum touches, keyboard
 * input, song control and then drawing. The json field is the shared settings state: sliders edit
 * it in memory, and SaveJson writes it out and re-reads it.
 */
package com.zendetec.mrdrum;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zendetec.mrdrum.newclass.Drum;
import com.zendetec.mrdrum.newclass.GameEvent;
import com.zendetec.mrdrum.newclass.IActivityRequestHandler;
import com.zendetec.mrdrum.newclass.SmartText;
import com.zendetec.mrdrum.newclass.SoundList;
import com.zendetec.mrdrum.newclass.TouchDrum;
import com.zendetec.mrdrum.newclass.Trackbar;

import java.util.ArrayList;
import java.util.HashMap;

public class MainScreen implements Screen {

	/**
	 * Named drums used by the keyboard mapping; createDrum creates them, and their names double as
	 * JSON keys and sound file prefixes.
	 */
	Drum bass_drum;
	Drum bass_drum2;
	Drum snare;
	Drum rimshot;
	Drum hi_tom;
	Drum mid_tom;
	Drum low_tom;
	Drum floor_tom;
	Drum open_hh;
	Drum close_hh;
	Drum crash1;
	Drum crash2;
	Drum splash;
	Drum ride;
	Drum china;
	Drum cowbell;
	Drum tambourine;
	Drum stick;
	/**
	 * Drums sorted by their JSON "z-index", built by setDrums; drawBatch paints them in this order
	 * and touchDrum hands this list to TouchDrum.
	 */
	ArrayList<Drum> drum_array = new ArrayList<Drum>();
	/**
	 * For each drum name, the Sound variants found for it, where list index n holds
	 * "<name>_n.ogg"; a drum's "soundid" selects one of them.
	 */
	public HashMap<String, ArrayList<Sound>> loadSoundList = new HashMap<String, ArrayList<Sound>>();
	/**
	 * touch_tap[t] is true only on the first frame pointer t is down; touch_timecount[t] counts
	 * consecutive frames it has been held.
	 */
	boolean touch_tap[] = new boolean[10];
	int touch_timecount[] = new int[10];
	boolean touchScoller = false;
	/**
	 * When true, touchDrum suppresses every drum hit.
	 */
	boolean exit = false;
	String goToScene = "";
	
	Music song;
	
	/**
	 * Set for all pointers in show so a touch carried over from another screen does nothing;
	 * render clears each entry once that pointer is released.
	 */
	boolean holdTouch[] = new boolean[10];
	/**
	 * Set after asking for storage permission; Songs_Ctrl polls the permission each frame while
	 * this is true.
	 */
	boolean getSongList = false;
	
	/**
	 * All drums in a fixed order; every per-drum JSON loop walks this list.
	 */
	ArrayList<Drum> drumList = new ArrayList<Drum>();
	
	boolean tap = false;
	
	int amountPoint = 0;
	int nowAmountPoint = 0;
	

	int nowTouched = 0;
	int oldTouched = 0;
	/**
	 * One entry per pointer holding [down flag, last x, last y], created lazily by touchDrum.
	 */
	ArrayList<ArrayList<Integer>> activeTouched = new ArrayList<ArrayList<Integer>>();
	MrDrumGame game;
	OrthographicCamera camera;
	SpriteBatch batch;
	Stage stage;
	String game_data;
	GameEvent event;
	FileHandle file;
	JsonValue json;
	
	Image wallpaper;
	Image titlebar;
	Image btn_option;
	Trackbar tb_drums_volume;
	Trackbar tb_songs_volume;
	Image btn_edit_drums;
	Image btn_exit;
	Group option_group;
	
	Image btn_song;
	Group song_ctrl;
	/**
	 * Listing of the internal sounds folder, searched by findFileHandle when collecting extra
	 * sound variants.
	 */
	FileHandle[] oggFileList;
	
	SoundList soundList;
	
	// CONSTRUCTOR
	public MainScreen(MrDrumGame game) {		
		this.game = game;	
		
		//Camera
		camera = new OrthographicCamera();
		// Uses an 800x480 world, so every layout number below is in these units rather than screen
		// pixels.
		camera.setToOrtho(false, 800, 480);
		
		//SpriteBatch
		batch = new SpriteBatch();
		
		//Stage
		stage = new Stage(new StretchViewport(camera.viewportWidth, camera.viewportHeight));
		// The stage becomes the input processor; the touch checks in this class read Gdx.input and
		// GameEvent directly.
		Gdx.input.setInputProcessor(stage);		
		
		//---- LOAD GAME DATA
		String location = "";
		// The local path differs by platform: "assets/files/" on Android and "files/" elsewhere,
		// both holding game_data.json.
		if(Gdx.app.getType() == Application.ApplicationType.Android) {
			location = "assets/files/";
			game_data = location + "game_data.json";
		}
		else {
			location = "files/";
			game_data = location + "game_data.json";
		}
		
		// Created before the trackbars because they take it in their constructors.
		event = new GameEvent(camera);

		//if game data not found, copy from the backup
		if(Gdx.files.local(game_data).exists() == false) {
			// First run, or a deleted settings file: the backup is copied into place so the parse
			// below has a file to read.
			FileHandle gamedata_bakup = Gdx.files.local(location + "game_data_backup.json");			
			gamedata_bakup.copyTo(Gdx.files.local(location + "game_data.json"));
		}
		
		//local file
		file = Gdx.files.local(game_data);
		
		//Open JSON File
		json = new JsonReader().parse(Gdx.files.local(game_data));
		
		//---- Create Drums ----
		createDrum();

		//set master volume
		if(!json.has("masterVolume")) {
			// Volumes are stored as JSON strings such as "100"; the later getInt and getFloat
			// calls parse them.
			json.addChild("masterVolume", new JsonValue("100"));
			// Writes the file and parses it again so the file and the in-memory tree match, the
			// same pattern SaveJson uses.
			file.writeString(json.toString(), false);
			file = Gdx.files.local(game_data);	
			json = new JsonReader().parse(Gdx.files.local(game_data));
		}
		
		//set songs volume
		if(!json.has("songsVolume")) {
			json.addChild("songsVolume", new JsonValue("100"));
			file.writeString(json.toString(), false);
			file = Gdx.files.local(game_data);	
			json = new JsonReader().parse(Gdx.files.local(game_data));
		}
		
		//Check Drums' Sound id
		for (int i = 0; i < drumList.size(); i++) {
				// A missing "soundid" defaults to "0", the "<name>_0.ogg" variant that setDrums
				// always loads.
				if(json.get(drumList.get(i).getName()).has("soundid") == false) {
					json.get(drumList.get(i).getName()).addChild("soundid", new JsonValue("0"));
					file.writeString(json.toString(), false);
					file = Gdx.files.local(game_data);	
					json = new JsonReader().parse(Gdx.files.local(game_data));
				}		
		}
		
		
		//---- GET GAME SETTING ----
		//Wallpaper
		wallpaper = new Image( new Texture("wallpaper.png") );
		wallpaper.setSize(camera.viewportWidth, camera.viewportHeight);
		
		//Titlebar
		titlebar = new Image( new Texture("titlebar.png") );
		titlebar.setSize(camera.viewportWidth, 70);
		titlebar.setPosition(0, camera.viewportHeight - titlebar.getHeight());
		titlebar.setColor(1, 1, 1, 0.9f);
		
		//Option button
		btn_option = new Image( new Texture("btn_option.png") );
		btn_option.setSize(45, 45);
		// Centres the button vertically in the title bar: the bar starts at 480-70=410, so y = 410
		// + 35 - 22.5 = 422.5.
		btn_option.setPosition(10, titlebar.getY() + (titlebar.getHeight() / 2 - btn_option.getHeight() / 2));
		
		//Option Group
			//option bg
				Image bg = new Image( new Texture("bg_black.png") );
				bg.setName("bg");
				bg.setColor(1, 1, 1, 0.95f);
				bg.setSize(600, 200);
				// Centres the 600x200 panel at x=100, y=140.
				bg.setPosition(camera.viewportWidth / 2 - bg.getWidth() / 2 , camera.viewportHeight / 2 - bg.getHeight() / 2);
							
			//option titlebar
			Image option_titlebar = new Image( new Texture("bg_black.png") ); 
			option_titlebar.setName("title");
			option_titlebar.setColor(Color.BROWN);
			option_titlebar.setSize(bg.getWidth(), 40);
			// The option title bar sits directly on top of the panel, starting at y=340.
			option_titlebar.setPosition(bg.getX(), bg.getY() + bg.getHeight());
			
			//option title caption
			SmartText option_title = new SmartText(Gdx.files.internal("fonts/tahoma.fnt"));
			option_title.setText("Preferences");
			option_title.font.getData().setScale(0.7f);
			option_title.setName("title");
			// The y adds half the text height, which centres the text on the bar if SmartText's y
			// marks the top of the text, as BitmapFont drawing does.
			option_title.setPosition(option_titlebar.getX() + option_titlebar.getWidth()/2 - option_title.getWidth()/2, 
									 option_titlebar.getY() + option_titlebar.getHeight()/2 + option_title.getHeight()/2);
			
			//option "Done" button
			SmartText btn_done = new SmartText(Gdx.files.internal("fonts/tahoma.fnt"));
			btn_done.setText("Done");
			btn_done.font.getData().setScale(0.7f);
			btn_done.font.setColor(Color.SKY);
			btn_done.setName("btn_done");
			btn_done.setPosition(option_titlebar.getX() + 10, 
									 option_titlebar.getY() + option_titlebar.getHeight()/2 + btn_done.getHeight()/2);
			
			//DRUMS VOLUME
			Image icon_drumsVolume = new Image( new Texture("img_drumsVolume.png") );
			icon_drumsVolume.setSize(32, 32);
			// Places the icon 10 units below the panel top: y = 140 + (200 - 42) = 298.
			icon_drumsVolume.setPosition(bg.getX() + 30, bg.getY() + (bg.getHeight() - (icon_drumsVolume.getHeight() + 10)));
			
			SmartText txt_drums_volume = new SmartText(Gdx.files.internal("fonts/tahoma.fnt"));
			txt_drums_volume.setText("Drums Volume");
			txt_drums_volume.font.getData().setScale(0.7f);
			txt_drums_volume.setName("txt_drums_volume");
			txt_drums_volume.setPosition(icon_drumsVolume.getX() + icon_drumsVolume.getWidth() + 10, 
									 icon_drumsVolume.getY() + icon_drumsVolume.getHeight()/2 + txt_drums_volume.getHeight()/2);
			
			//SONGS VOLUME
			Image icon_songsVolume = new Image( new Texture("img_songsVolume.png") );
			icon_songsVolume.setSize(32, 32);
			// The next row sits 20 units below the drums icon: y = 298 - (32 + 20) = 246.
			icon_songsVolume.setPosition(bg.getX() + 30, icon_drumsVolume.getY() - (icon_drumsVolume.getHeight() + 20));
			
			SmartText txt_songs_volume = new SmartText(Gdx.files.internal("fonts/tahoma.fnt"));
			txt_songs_volume.setText("Songs Volume");
			txt_songs_volume.font.getData().setScale(0.7f);
			txt_songs_volume.setName("txt_songs_volume");
			txt_songs_volume.setPosition(icon_songsVolume.getX() + icon_songsVolume.getWidth() + 10, 
									 icon_songsVolume.getY() + icon_songsVolume.getHeight()/2 + txt_songs_volume.getHeight()/2);
			
			//DRUM VOLUME
			tb_drums_volume= new Trackbar(new Image( new Texture("img_trackbar_bg.png") ),new Image( new Texture("img_scrollbar.png")), event);
			tb_drums_volume.trackSetSize(300, 10);
			// Right-aligns the slider 30 units inside the panel's right edge and centres it
			// vertically on its label.
			tb_drums_volume.setPosition(bg.getX() + (bg.getWidth() - tb_drums_volume.getWidth() - 30),  
									  txt_drums_volume.getY()  - txt_drums_volume.getHeight()/2 - tb_drums_volume.getHeight()/2);
			// The drum slider shows the stored "masterVolume", the scale applied to every drum
			// volume in RefreshDrums.
			int drums_volume = json.getInt("masterVolume");
			tb_drums_volume.setValue(drums_volume);
			tb_drums_volume.setName("tb_drums_volume");
			
			//SONGS VOLUME
			tb_songs_volume= new Trackbar(new Image( new Texture("img_trackbar_bg.png") ),new Image( new Texture("img_scrollbar.png")), event);
			tb_songs_volume.trackSetSize(300, 10);
			tb_songs_volume.setPosition(bg.getX() + (bg.getWidth() - tb_songs_volume.getWidth() - 30),  
									  txt_songs_volume.getY()  - txt_songs_volume.getHeight()/2 - tb_songs_volume.getHeight()/2);
			int songs_volume = json.getInt("songsVolume");
			tb_songs_volume.setValue(songs_volume);
			tb_songs_volume.setName("tb_songs_volume");
			
			
			//"Edit Drums Setting" Button
			btn_edit_drums = new Image( new Texture("btn_edit_drums.png") );
			btn_edit_drums.setName("btn_edit_drums");
			// Scales the width to keep the texture's aspect ratio at a height of 42; a 300x84
			// texture gives 84/42 = 2, so the width becomes 150.
			btn_edit_drums.setSize( btn_edit_drums.getWidth() / (btn_edit_drums.getHeight() / 42F) , 42F);
			btn_edit_drums.setPosition(bg.getX() + bg.getWidth() - (btn_edit_drums.getWidth() + 30) , tb_songs_volume.getY() - (btn_edit_drums.getHeight() + 40));

			//"Exit" Button
			btn_exit = new Image( new Texture("btn_exit.png") );
			btn_exit.setName("btn_exit");
			btn_exit.setSize( btn_exit.getWidth() / (btn_exit.getHeight() / 42F) , 42F);
			// Uses btn_edit_drums' height so both buttons share one row.
			btn_exit.setPosition(bg.getX() + 30 , tb_songs_volume.getY() - (btn_edit_drums.getHeight() + 40));
			
			//Add Actor in Option Group
			option_group = new Group();
			option_group.addActor(bg);
			option_group.addActor(option_titlebar);
			option_group.addActor(option_title);
			option_group.addActor(btn_done);		
			option_group.addActor(icon_drumsVolume);
			option_group.addActor(txt_drums_volume);	
			option_group.addActor(icon_songsVolume);
			option_group.addActor(txt_songs_volume);
			option_group.addActor(tb_drums_volume);
			option_group.addActor(tb_songs_volume);
			option_group.addActor(btn_edit_drums);
			option_group.addActor(btn_exit);
			
			// Stays hidden until the Option button is tapped in Option_Ctrl.
			option_group.setVisible(false);
			
		//Songs Ctrl Button
		btn_song = new Image( new Texture("btn_song.png"));
		btn_song.setSize(32,32);
		btn_song.setPosition(btn_option.getX() + btn_option.getWidth() + 10, titlebar.getY() + titlebar.getHeight() / 2 - btn_song.getHeight()/2);
		btn_song.setVisible(true);
		
		//Song Controller
			//Play button
			Image btn_play = new Image( new Texture("btn_play.png"));
			btn_play.setName("btn_play");
			btn_play.setSize(32, 32);
			// Play and pause occupy the same spot; setSoundStatus keeps exactly one of them
			// visible.
			btn_play.setPosition(btn_song.getX(), btn_song.getY());
			btn_play.setVisible(false);
			
			//Pause button
			Image btn_pause = new Image( new Texture("btn_pause.png"));
			btn_pause.setName("btn_pause");
			btn_pause.setSize(32, 32);
			btn_pause.setPosition(btn_play.getX(), btn_play.getY());
			
			//Stop button
			Image btn_stop = new Image( new Texture("btn_stop.png"));
			btn_stop.setName("btn_stop");
			btn_stop.setSize(32, 32);
			btn_stop.setPosition(btn_pause.getX() + btn_pause.getWidth() + 5, btn_pause.getY());
			
			//Delete button
			Image btn_delete = new Image( new Texture("btn_delete.png"));
			btn_delete.setName("btn_delete");
			btn_delete.setSize(32, 32);
			btn_delete.setPosition(btn_stop.getX() + btn_stop.getWidth() + 5, btn_stop.getY());
		
			song_ctrl = new Group();
			song_ctrl.addActor(btn_play);						
			song_ctrl.addActor(btn_pause);
			song_ctrl.addActor(btn_stop);
			song_ctrl.addActor(btn_delete);	
			
			// Hidden until a song is loaded; Songs_Ctrl shows it or btn_song depending on whether
			// song is null.
			song_ctrl.setVisible(false);
			
			
		
		//--- SETTING POPUP ---
		int masterVolumeValue = json.getInt("masterVolume");
		
		//background
		Image mVolumeForm_bg = new Image( new Texture("bg_black.png") );
		mVolumeForm_bg.setName("bg");
		mVolumeForm_bg.setSize(500, 200);
		mVolumeForm_bg.setPosition(camera.viewportWidth/2 - mVolumeForm_bg.getWidth()/2, camera.viewportHeight/2 - mVolumeForm_bg.getHeight()/2);
				
		//label
		SmartText mVolumeForm_label = new SmartText(Gdx.files.internal("fonts/arial_black.fnt"));
		mVolumeForm_label.setText("Master Volume");
		mVolumeForm_label.font.getData().setScale(0.6f,0.6f);
		mVolumeForm_label.setPosition(mVolumeForm_bg.getX() + mVolumeForm_bg.getWidth()/2 - mVolumeForm_label.getWidth()/2, mVolumeForm_bg.getY() + mVolumeForm_bg.getHeight() - 40);
				
		//trackbar background
		Image tbar_volume_bg = new Image( new Texture("img_trackbar_bg.png") );
		tbar_volume_bg.setSize(tbar_volume_bg.getWidth() / 1.5F, tbar_volume_bg.getHeight() / 1.5F);
		tbar_volume_bg.setPosition(mVolumeForm_bg.getX() + mVolumeForm_bg.getWidth()/2 - tbar_volume_bg.getWidth()/2, mVolumeForm_label.getY() - 80);
		tbar_volume_bg.setName("scoller_bg");
				
		//trackbar scoller
		Image tbar_volume_scoller = new Image( new Texture("img_scrollbar.png") );
		tbar_volume_scoller.setName("scoller");
		tbar_volume_scoller.setSize(tbar_volume_scoller.getWidth() / 1.5F, tbar_volume_scoller.getHeight() / 1.5F);
		// Maps a 0–100 volume to a position along the track; for example, 50 on a 300-wide track
		// gives 150, and half the knob width is subtracted to centre the knob there.
		float scollerX = masterVolumeValue / 100f * tbar_volume_bg.getWidth();
		tbar_volume_scoller.setPosition(tbar_volume_bg.getX() + (scollerX - tbar_volume_scoller.getWidth()/2), tbar_volume_bg.getY() + tbar_volume_bg.getHeight()/2 - tbar_volume_scoller.getHeight()/2);
				
		//"Yes" Button
		Image btn_yes = new Image( new Texture("btn_yes.png") );
		btn_yes.setName("btn_yes");
		btn_yes.setSize(48, 48);
		btn_yes.setPosition(mVolumeForm_bg.getX() + mVolumeForm_bg.getWidth() - (btn_yes.getWidth() + 5), mVolumeForm_bg.getY() + mVolumeForm_bg.getHeight() - (btn_yes.getHeight() + 5));
				
		//"No" Button
		Image btn_no = new Image( new Texture("btn_no.png") );
		btn_no.setName("btn_no");
		btn_no.setSize(48, 48);
		btn_no.setPosition(mVolumeForm_bg.getX() + 5, btn_yes.getY());
		
		//Get Sounds Name from folder
		oggFileList = Gdx.files.internal("sounds/").list();
				
		//Set sounds to drums
		setDrums();
		
		//Sound List Dialog
		soundList = new SoundList(camera.viewportWidth, camera.viewportHeight);
		soundList.addTouchEvent(camera);
		soundList.setSize(camera.viewportWidth, camera.viewportHeight);
		soundList.setVisible(false);
	}
	
	@Override
	public void render(float delta) {
		//Clear screen
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		//Update Camera
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		// Updates GameEvent first, so the touch queries later in this frame see the current input.
		event.update();
		
		// Ads are hidden while the song list covers the screen. This only happens when a request
		// handler is present.
		if(game.myRequestHandler != null) {
			if(soundList.isVisible()) {
				game.myRequestHandler.showAds(false);
			}
			else {			
				game.myRequestHandler.showAds(true);
			}
		}
		
		//Check Songs Controller
		if(song_ctrl.isVisible()) {
			float pos = 0;
			SnapshotArray<Actor> arrayActor = song_ctrl.getChildren();
			for(Actor a : arrayActor) {
				if(a.getX() + a.getWidth() > pos) {
					pos = a.getX() + a.getWidth();
				}
			}
		}
		
		//Option
		Option_Ctrl();
		
		//Touch Tap
		for(int t=0; t<10; t++) {
			// Tap detection: the counter rises each frame a pointer is down, so a tap fires only
			// on frame 1 of a press. Option_Ctrl, called above, therefore sees the previous
			// frame's taps, while touchDrum and Songs_Ctrl see this frame's.
			if(Gdx.input.isTouched(t)) {
				touch_timecount[t]++;
			}
			else {
				touch_timecount[t] = 0;
				// Clears the hold once the pointer is up and GameEvent reports no touch-up for it,
				// so the release that ends a carried-over touch is still held.
				if(!event.isTouchUp(t)) {
					holdTouch[t] = false;
				}
			}
			
			touch_tap[t] = false;
			// A held pointer never produces a tap, even on its first counted frame.
			if(touch_timecount[t] == 1 && !holdTouch[t]) {
				touch_tap[t] = true;
			}

		}
		
		//Touch Drum
		touchDrum();
		
		//Play drums with Keyboard
		PlayWithKeyboard();
		
		//Play Music
		Songs_Ctrl();
		// Re-registers the completion listener each frame for the current song; when the song
		// ends, the controls switch back to play.
		if(song != null) {
	        song.setOnCompletionListener( new Music.OnCompletionListener() {				
				@Override
				public void onCompletion(Music song) {
					setSoundStatus("stop");
				}
			});
		}
		//Draw
		drawBatch();	

	}

	/**
	 * Draw order sets the layering: wallpaper, drums in z-index order, title bar, buttons, song
	 * list, and finally the option panel on top.
	 */
	void drawBatch() {
		batch.begin();
		
		//Draw Background
		wallpaper.draw(batch, 1.0F);

		//Draw Drums
		for(int i=0; i<drum_array.size(); i++) {
			if(drum_array.get(i).isVisible()) {
				drum_array.get(i).draw(batch, 1.0F);
			}
		}
		
		//Draw titlebar
		titlebar.draw(batch, 1.0F);
		
		//Draw Option button
		btn_option.draw(batch, 1.0F);
		
		//Draw Song Controller
		if(btn_song.isVisible()) {
			btn_song.draw(batch, 1.0F);
		}
		if(song_ctrl.isVisible()) {
			// Draws each visible child separately, so only whichever of play or pause is visible
			// appears.
			for(Actor a : song_ctrl.getChildren()) {
				if(a.isVisible()) {
					a.draw(batch, 1.0F);
				}
			}
		}
		
		//Draw SoundList Dialog
		if(soundList.isVisible()) {
			soundList.draw(batch, 1.0F);
		}

		//Draw Option Group if visible
		if(option_group.isVisible()) {
			option_group.draw(batch, 1.0F);
		}
		batch.end();		
	}

	
	/**
	 * Desktop key mapping: each key press triggers one hit. Keys that are held do not repeat.
	 */
	void PlayWithKeyboard() {
		if(Gdx.input.isKeyJustPressed(Input.Keys.E)) { ride.play(); }
		if(Gdx.input.isKeyJustPressed(Input.Keys.D)) { open_hh.play(); }
		// Closing the hi-hat also stops the open hi-hat sound, like a real pedal choking it.
		if(Gdx.input.isKeyJustPressed(Input.Keys.C)) { 
			close_hh.play();
			open_hh.stop();
		}
		if(Gdx.input.isKeyJustPressed(Input.Keys.M)) { bass_drum.play(); }
		if(Gdx.input.isKeyJustPressed(Input.Keys.K) || Gdx.input.isKeyJustPressed(Input.Keys.L)) { snare.play(); }
		if(Gdx.input.isKeyJustPressed(Input.Keys.T) || Gdx.input.isKeyJustPressed(Input.Keys.Y)) { crash1.play(); }
		if(Gdx.input.isKeyJustPressed(Input.Keys.U) || Gdx.input.isKeyJustPressed(Input.Keys.I)) { crash2.play(); }
		if(Gdx.input.isKeyJustPressed(Input.Keys.F)) { hi_tom.play(); }
		if(Gdx.input.isKeyJustPressed(Input.Keys.G)) { mid_tom.play(); }
		if(Gdx.input.isKeyJustPressed(Input.Keys.H)) { low_tom.play(); }
		if(Gdx.input.isKeyJustPressed(Input.Keys.J)) { floor_tom.play(); }
		if(Gdx.input.isKeyJustPressed(Input.Keys.O)) { china.play(); }
	}
	/**
	 * Toggles the option panel and handles its controls. Tapping the Option button opens or closes
	 * the panel, a tap outside the panel background closes it, and every close saves the JSON.
	 */
	void Option_Ctrl() {
		//Check "Option" button
		for(int t=0; t<10; t++) {
			if(touch_tap[t]) {
				// The Option button is ignored while the song list is visible.
				if(soundList.isVisible() == false && event.touchEvent(btn_option, t)) {
					if(option_group.isVisible()) {
						option_group.setVisible(false);
						SaveJson();
					}
					else {
						option_group.setVisible(true);					
					}
				}
				else {
					if(option_group.isVisible()) {
						// The title bar, including the "Done" label, lies outside bg, so tapping
						// Done closes the panel through this branch.
						if(event.touchEvent((Actor)option_group.findActor("bg"), t) == false) {
							option_group.setVisible(false);
							SaveJson();
						}
					}
				}
			}
		}
		
		if(option_group.isVisible()) {
			//Scroller
			if(tb_drums_volume.onTouchScroller()) {
				// Slider changes update the in-memory JSON only; they reach the file when the
				// panel closes or another saving action runs. The new master value is applied to
				// every drum right away.
				json.get("masterVolume").set(String.valueOf(tb_drums_volume.getValue()));
				RefreshDrums(tb_drums_volume.getValue());
			}
			if(tb_songs_volume.onTouchScroller()) {
				json.get("songsVolume").set(String.valueOf(tb_songs_volume.getValue()));
				if(song != null) {
					// Converts the 0–100 slider value to Music's 0–1 range; 40 becomes 0.4.
					song.setVolume(tb_songs_volume.getValue() / 100F);
				}
			}
			
			for(int t=0; t<10; t++) {
				if(touch_tap[t]) {
					// Saves before switching screens so the other screen sees the current volumes
					// in the file.
					if(event.touchEvent(btn_edit_drums, t)) {
						option_group.setVisible(false);
						SaveJson();
						changeScreen(game.optionScreen);						
					}
					if(event.touchEvent(btn_exit, t)) {
						// Saves first because Gdx.app.exit ends the app.
						SaveJson();
						Gdx.app.exit();
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Overwrites the whole settings file with the in-memory tree, then re-parses it so json
	 * reflects exactly what was written.
	 */
	void SaveJson() {
		file.writeString(json.toString(), false);
		file = Gdx.files.local(game_data);	
		json = new JsonReader().parse(Gdx.files.local(game_data));
	}
	
	/**
	 * Each drum's effective volume is round(master * per-drum / 100): 80 and 75 give 60, and 50
	 * and 33 give 16.5, which rounds to 17.
	 */
	void RefreshDrums(int drumsVolume) {
		for(int i=0; i<drumList.size(); i++) {
				int volume = json.get(drumList.get(i).getName()).getInt("volume");
				drumList.get(i).setVolume( Math.round(drumsVolume * volume / 100F) );
		}
	}

	/**
	 * Song flow: tapping btn_song asks for storage permission and requests a music search. The
	 * results arrive in game.bypassCommand.songsList and fill soundList. Picking an entry loads
	 * and plays it, and the play, pause, stop and delete buttons drive setSoundStatus.
	 */
	void Songs_Ctrl() {
		//Songs Content Button
		for(int t=0; t<10; t++) {
			if(holdTouch[t] == false) {
				// Fires on release of btn_song; the break stops after the first pointer that
				// triggers it while the list is closed.
				if(event.touchEventUp(btn_song, t)) {
					if(soundList.isVisible() == false) {
						if(game.myRequestHandler != null) {
								game.myRequestHandler.checkPermission(IActivityRequestHandler.WRITE_EXTERNAL_STORAGE, false);
								getSongList = true;
						}
					
						break;
					}
				}
			}
		}
		
		// getSongList is only set when myRequestHandler exists, so the handler is non-null here.
		// The permission is polled every frame until it is granted, then one search is requested.
		if(getSongList) {
			if(game.myRequestHandler.checkPermission(IActivityRequestHandler.WRITE_EXTERNAL_STORAGE, true)) {


				game.myRequestHandler.searchMusic();
				getSongList = false;

			}
		}
		
		// Copies the delivered songs into the dialog, then clears and nulls the shared list so
		// this block runs once per delivery.
		if(game.bypassCommand.songsList != null) {
			soundList.clear();
			for(HashMap<String, String> h : game.bypassCommand.songsList) {				
				soundList.addList(h.get("songTitle"), h.get("songArtist"), h.get("songPath"));
			}
			soundList.setPosition(0,  camera.viewportHeight);
			soundList.setVisible(true);
			
			game.bypassCommand.songsList.clear();
			game.bypassCommand.songsList = null;
		}
		if(soundList.isVisible()) {
			if(soundList.selectData != null) {
				// Opens the chosen path as an absolute file and clears selectData so the same
				// choice is not loaded again next frame.
				song = Gdx.audio.newMusic(Gdx.files.absolute(soundList.selectData.get("songPath")));				
				soundList.selectData = null;
				soundList.setVisible(false);
				// Uses the saved "songsVolume", parsed from its stored string, scaled to 0–1.
				song.setVolume(json.getFloat("songsVolume") / 100F);
				setSoundStatus("play");
			}
		}
		
		// Exactly one of btn_song or the controller is visible, depending on whether a song is
		// loaded.
		if(song != null) {
			song_ctrl.setVisible(true);
			btn_song.setVisible(false);
		}
		else {
			song_ctrl.setVisible(false);
			btn_song.setVisible(true);
		}
		
		for(int t=0; t<10; t++) {
			if(song_ctrl.isVisible()) {
				if(touch_tap[t]) {
					// The else makes play and pause exclusive within one tap, so a press that
					// switches to pause cannot be read as pause in the same pass.
					if(song_ctrl.findActor("btn_play").isVisible() && event.touchEvent((Actor)song_ctrl.findActor("btn_play"))) {
						setSoundStatus("play");
					}
					else {
						if(song_ctrl.findActor("btn_pause").isVisible() && event.touchEvent((Actor)song_ctrl.findActor("btn_pause"))) {
							setSoundStatus("pause");
						}
					}
					if(event.touchEvent((Actor)song_ctrl.findActor("btn_stop"))) {
						setSoundStatus("stop");
					}
					if(event.touchEvent((Actor)song_ctrl.findActor("btn_delete"))) {
						setSoundStatus("delete");
					}
				}
			}
		}
	}
	/**
	 * Compares with ==, which checks references; this matches only because every caller passes one
	 * of these string literals, which Java interns.
	 */
	void setSoundStatus(String status) {
		if(status == "play") {
			if(song != null) {
				song.play();
			}
			song_ctrl.findActor("btn_play").setVisible(false);
			song_ctrl.findActor("btn_pause").setVisible(true);
		}
		else {
			if(status == "pause") {
				if(song != null) {
					song.pause();
				}
				song_ctrl.findActor("btn_play").setVisible(true);
				song_ctrl.findActor("btn_pause").setVisible(false);
			}
			else {
				if(status == "stop") {
					if(song != null) {
						song.stop();
					}
					song_ctrl.findActor("btn_play").setVisible(true);
					song_ctrl.findActor("btn_pause").setVisible(false);
				}
				else {
					if(status == "delete") {
						// Leaves pause visible for the next song and disposes the current one. A
						// null song then hides the controller and shows btn_song again on the next
						// Songs_Ctrl pass.
						song_ctrl.findActor("btn_play").setVisible(false);
						song_ctrl.findActor("btn_pause").setVisible(true);
						if(song != null) {
							song.dispose();
							song = null;
						}
					}
				}
			}
		}
	}
	
	void changeScreen(Screen screen) {
		// Pauses any playing song before leaving this screen.
		this.setSoundStatus("pause");
		game.setScreen(screen);
	}
	
	//---- Create Drums ----
	public void createDrum() {
		//Bass Drum
				bass_drum = new Drum(new Image( new Texture("bass_drum.png") ) );
				// Each drum's name is the key of its JSON object and the prefix of its sound
				// files, such as "snare_0.ogg".
				bass_drum.setName("bass_drum");
				
				//Bass Drum2
				bass_drum2 = new Drum(new Image( new Texture("bass_drum2.png") ) );
				bass_drum2.setName("bass_drum2");
				
				//Snare
				snare = new Drum(new Image( new Texture("snare.png") ) );
				snare.setName("snare");
				
				//Rimshot
				rimshot = new Drum(new Image( new Texture("rimshot.png") ) );
				rimshot.setName("rimshot");
				
				//Hi Tom
				hi_tom = new Drum(new Image( new Texture("hi_tom.png") ) );
				hi_tom.setName("hi_tom");
				
				//Mid Tom
				mid_tom = new Drum(new Image( new Texture("mid_tom.png") ) );
				mid_tom.setName("mid_tom");
				
				//Low Tom
				low_tom = new Drum(new Image( new Texture("low_tom.png") ) );
				low_tom.setName("low_tom");
				
				//Floor Tom
				floor_tom = new Drum(new Image( new Texture("floor_tom.png") ) );
				floor_tom.setName("floor_tom");
				
				//Open HH
				open_hh = new Drum(new Image( new Texture("open_hh.png") ) );
				open_hh.setName("open_hh");
				
				//Close HH
				close_hh = new Drum(new Image( new Texture("close_hh.png") ) );
				close_hh.setName("close_hh");
				
				//Crash Cymbal1
				crash1 = new Drum(new Image( new Texture("crash1.png") ) );
				crash1.setName("crash1");
				
				//Crash Cymbal2
				crash2 = new Drum(new Image( new Texture("crash2.png") ) );
				crash2.setName("crash2");				
				
				//Splash
				splash = new Drum(new Image( new Texture("splash.png") ) );
				splash.setName("splash");
				
				//Ride
				ride = new Drum(new Image( new Texture("ride.png") ) );
				ride.setName("ride");
				
				//China
				china = new Drum(new Image( new Texture("china.png") ) );
				china.setName("china");

				//Cowbell
				cowbell = new Drum(new Image( new Texture("cowbell.png") ));
				cowbell.setName("cowbell");
				
				//Tambourine
				tambourine = new Drum(new Image( new Texture("tambourine.png") ));
				tambourine.setName("tambourine");
				
				//Stick
				stick = new Drum(new Image( new Texture("stick.png") ));
				stick.setName("stick");
				
				// Cleared first so repeated calls do not duplicate entries; this order is the
				// order every per-drum loop follows.
				drumList.clear();
				drumList.add(bass_drum);
				drumList.add(bass_drum2);
				drumList.add(snare);
				drumList.add(rimshot);
				drumList.add(hi_tom);
				drumList.add(mid_tom);
				drumList.add(low_tom);
				drumList.add(floor_tom);
				drumList.add(open_hh);
				drumList.add(close_hh);
				drumList.add(crash1);
				drumList.add(crash2);
				drumList.add(splash);
				drumList.add(ride);
				drumList.add(china);
				drumList.add(cowbell);
				drumList.add(tambourine);
				drumList.add(stick);
	}
	
	public void setDrums() {
		// Sound variants are reloaded from scratch. For each drum, "<name>_0.ogg" is loaded
		// directly, then "<name>_1.ogg", "<name>_2.ogg" and so on are added while found in
		// oggFileList.
		loadSoundList.clear();
		for(Drum d : drumList)
		{
			int st = 0;
			ArrayList<Sound> aSound = new ArrayList<Sound>();
			// Variant 0 must exist in the sounds folder.
			aSound.add( Gdx.audio.newSound(Gdx.files.internal("sounds/" + d.getName() + "_" + String.valueOf(st) + ".ogg")) );
			// Stops at the first missing number; with _0, _1 and _3 present, only _0 and _1 are
			// loaded.
			while(findFileHandle(oggFileList,d.getName() + "_" + String.valueOf(st + 1) + ".ogg") != null) {
				aSound.add( Gdx.audio.newSound( findFileHandle(oggFileList,d.getName() + "_" + String.valueOf(st + 1) + ".ogg") ) );
				st++;
			}
			
			loadSoundList.put(d.getName(), aSound);
		}
		
		int masterVolume = json.getInt("masterVolume");
		
		//Refresh size, position
		for(int i=0; i<drumList.size(); i++) {
			// Each drum's JSON object supplies size, x, y, rotate, volume, soundid, z-index and
			// visible.
			drumList.get(i).drumSize(json.get(drumList.get(i).getName()).getFloat("size"));
			drumList.get(i).setPosition(json.get(drumList.get(i).getName()).getFloat("x"), json.get(drumList.get(i).getName()).getFloat("y"));			
			drumList.get(i).setRotation(json.get(drumList.get(i).getName()).getFloat("rotate"));
			
			int volume = json.get(drumList.get(i).getName()).getInt("volume");
			drumList.get(i).setVolume( Math.round(masterVolume * volume / 100F) );				
			String soundid = json.get(drumList.get(i).getName()).getString("soundid");
			drumList.get(i).setSoundid( Integer.parseInt( soundid) );
			// soundid indexes the variant list, so it must be below the number of variants found
			// for that drum.
			drumList.get(i).setSoundWithoutDispose(loadSoundList.get(drumList.get(i).getName()).get(Integer.parseInt(soundid)));
			drumList.get(i).setColor(1, 1, 1, 0.9f);
		}
		
		//Add to drum_array with drum layer
		drum_array.clear();
		// Orders drums by z-index. Each pass over drumList takes any drum whose z-index equals
		// nowNo, then advances nowNo. Values must be exactly 0 through size-1; a gap leaves nowNo
		// unmatched and the loop never ends. For example, if snare is 0 and an earlier bass drum
		// is 1, the first pass takes snare and the second takes the bass drum.
		int nowNo = 0;
		do {
			for(int i=0; i<drumList.size(); i++) {
				if(json.get(drumList.get(i).getName()).getInt("z-index") == nowNo) {		
					boolean data_visible = json.get(drumList.get(i).getName()).getBoolean("visible");
					drumList.get(i).setVisible(data_visible);
					drum_array.add(drumList.get(i));
					nowNo++;
				}				
			}
		} while(nowNo < drumList.size());
	}
	
	/**
	 * Returns the first file whose name matches, or null. String.matches treats the search string
	 * as a regular expression over the whole name.
	 */
	FileHandle findFileHandle( FileHandle[] fileHandle, String string )
	{
		for (FileHandle fh : fileHandle)
		{
			if ( fh.name().matches(string) ) return fh;
		}
		return null;
	}	

	/**
	 * Plays drums from touches. A hit fires when a pointer first goes down or moves more than 80
	 * pixels in x or y since the last frame, so dragging across the kit keeps hitting drums.
	 */
	public void touchDrum() {
		//Limit activeTouched
		for(int i=0;i<10;i++) {
			// On the first call this fills activeTouched with ten [0, 0, 0] entries; later calls
			// add nothing.
			if(activeTouched.size() < 10) {
				ArrayList<Integer> array = new ArrayList<Integer>();
				array.add(0, 0);
				array.add(1, 0);
				array.add(2, 0);
				activeTouched.add(i, array);
			}
		}
		
		//Check activeTouched reset
		for(int i=0;i<10;i++) {
			if(Gdx.input.isTouched(i) == false) {
				activeTouched.get(i).set(0, 0);
			}
		}
		for(int i=0;i<10;i++) {			
			if(Gdx.input.isTouched(i)) {				
				// Coordinates here are raw screen pixels from Gdx.input. For example, a last x of
				// 100 and a current x of 190 gives 100 < 110, which counts as a new hit.
				if(activeTouched.get(i).get(0) == 0 || activeTouched.get(i).get(1) < Gdx.input.getX(i) - 80 || activeTouched.get(i).get(1) > Gdx.input.getX(i) + 80 || activeTouched.get(i).get(2) < Gdx.input.getY(i) - 80 || activeTouched.get(i).get(2) > Gdx.input.getY(i) + 80 ) {
					boolean play = true;
					if(option_group.isVisible()) {
						// These GameEvent checks take no pointer index. A touch on the open
						// panel's background or title plays nothing.
						if( event.touchEvent((Actor)option_group.findActor("bg")) || event.touchEvent((Actor)option_group.findActor("title"))) {
							play = false;
						}
					}
					if(soundList.isVisible()) {
						play = false;
					}
					if(exit) {
						play = false;
					}
					if(holdTouch[i]) {
						play = false;
					}
					// Touches on the title bar never play a drum.
					if(event.touchEvent(titlebar, i)) {
						play = false;
					}
					
					if(play) {
						// TouchDrum decides which drum in drum_array receives the hit.
						TouchDrum.drumControl.play(event, i, drum_array);
					}
				}
				activeTouched.get(i).set(0,1);
			}
			if(Gdx.input.isTouched(i) == false) {
				activeTouched.get(i).set(0,0);
			}
			// Positions are stored every frame, so the 80-pixel test measures movement since the
			// previous frame.
			activeTouched.get(i).set(1, Gdx.input.getX(i));
			activeTouched.get(i).set(2, Gdx.input.getY(i));
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void pause() {
	
	}
	
	/**
	 * Runs when this screen becomes active.
	 */
	@Override
	public void show() {
		//Hold all touch event when change screen
		for(int t=0; t<10; t++) {
			// Blocks every pointer until it is released, so a touch carried over from the previous
			// screen does nothing here.
			holdTouch[t] = true;
		}
		
		//Read drums from json data
		file = Gdx.files.local(game_data);	
		// Re-reads the settings file and reapplies drum positions and volumes. Size, rotation,
		// sound choice, visibility and z-order are not reapplied here.
		json = new JsonReader().parse(Gdx.files.local(game_data));
		//Refresh position
		int masterVolume = json.getInt("masterVolume");
		
		for(int i=0; i<drumList.size(); i++) {
				
				drumList.get(i).setPosition(json.get(drumList.get(i).getName()).getFloat("x"), json.get(drumList.get(i).getName()).getFloat("y"));
				
				int volume = json.get(drumList.get(i).getName()).getInt("volume");
				drumList.get(i).setVolume( Math.round(masterVolume * volume / 100F) );	
			
		}
		
		for(int t=0; t<10; t++) {
			// Clears stale taps so nothing fires on the first frame after returning.
			touch_tap[t] = false;
		}
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void dispose() {
		// Frees the loaded song and each drum's sounds.
		if(song != null) {
			song.dispose();
			song = null;
		}
		
		for(Drum d : drumList) {
			d.soundDispose();
		}
	}

}
