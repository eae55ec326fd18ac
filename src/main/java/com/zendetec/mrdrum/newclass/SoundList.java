/*
 * Shows a scrollable list of songs (title above artist, with separator lines) and reports which
 * one the user taps. addList appends one entry to four parallel lists (songLabel, songText,
 * slideSongName, line) that share an index, and clear empties all four together. Each frame draw
 * updates the touch state, applies drag scrolling and clamps it, slides titles too wide for the
 * viewport, relays everything out through setPosition, then handles the back button and row taps
 * before drawing. addTouchEvent must run before the first draw, since draw uses event and camera
 * without a null guard. A tapped row's data map is left in selectData.
 */
package com.zendetec.mrdrum.newclass;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.HashMap;

public class SoundList {

	OrthographicCamera camera;
	GameEvent event;
	
	public HashMap<String, String> selectData;
	
	float x=0, y=0;
	float gapBetweenList = 15;
	/**
	 * Starts half a gap above zero, but the clamp in draw raises any negative value to 0 on the
	 * first frame.
	 */
	float scrollY=-gapBetweenList/2; 
	/**
	 * Total content height, recomputed by setPosition from the first title to the last artist
	 * line.
	 */
	float maxScrollY=0;
	float marginLeft=15;
	boolean visible=true;
	
	ArrayList<HashMap<String, String>> songLabel = new ArrayList<>();
	ArrayList<SmartText[]> songText = new ArrayList<>();
	ArrayList<Image> line = new ArrayList<>();
	//per song: [0]=horizontal slide offset, [1]=slide direction (0=left, 1=right)
	ArrayList<ArrayList<Float>> slideSongName = new ArrayList<>();
	
	float o_touchY=0;
	/**
	 * One flag per pointer (10 pointers); set on the first frame a pointer drags the list so that
	 * frame only records the start Y, and reset when the pointer lifts so a new drag does not
	 * jump.
	 */
	boolean[] firstTouch = new boolean[10];
	
	Image bg = new Image(new Texture("wallpaper.png"));
	Image select = new Image(new Texture("bg_black.png"));
	{
		select.setColor(1, 1, 1, 1);
	}
	Image titlebar = new Image(new Texture("bg_black.png"));
	SmartText btn_back = new SmartText(Gdx.files.internal("fonts/tahoma.fnt"));
	{
		btn_back.setText("< Back");
		btn_back.font.getData().setScale(0.8f);
	}
	SmartText txt_error;
	Image scrollbar = new Image(new Texture("bg_black.png"));
	{
		scrollbar.setVisible(false);
	}
	float width,height;
	BitmapFont titleBitmap,artistBitmap;
	Texture lineTexture;
	
	public SoundList(float widthIn,float heightIn) {
		this.txt_error = new SmartText(Gdx.files.internal("fonts/tahoma.fnt")); 
		txt_error.setText("No songs");
		txt_error.setPosition(widthIn/2-txt_error.getWidth()/2, heightIn/2+txt_error.getHeight()/2);
		txt_error.setVisible(false);
		width=widthIn;
		height=heightIn;
		this.titleBitmap = new BitmapFont(Gdx.files.internal("fonts/tahoma.fnt"));
		titleBitmap.getData().setScale(0.7f);
		this.artistBitmap = new BitmapFont(Gdx.files.internal("fonts/tahoma.fnt"));
		artistBitmap.getData().setScale(0.5f);
		this.lineTexture = new Texture("bg_black.png");
	}
	
	public void addTouchEvent(OrthographicCamera cameraIn) {
		this.event = new GameEvent(cameraIn);
		this.camera = cameraIn;
	}
	
	public void setSize(float widthIn,float heightIn) {
		this.width = widthIn;
		this.height = heightIn;
	}
	
	/**
	 * Lays out from the top edge (x, yy): the background and title bar hang below yy, each title
	 * sits under the previous artist, and each artist sits 5 units under its title.
	 */
	public void setPosition(float xx,float yy) {
		x=xx;
		y=yy;
		
		bg.setSize(width, height);
		bg.setPosition(x, y-bg.getHeight());
		
		titlebar.setPosition(x, y-titlebar.getHeight());
		titlebar.setSize(width, 50);
		btn_back.setPosition(titlebar.getX()+10, titlebar.getY()+titlebar.getHeight()/2+btn_back.getHeight()/2);
		
		for(int s=0;s<songLabel.size();s++) {
			SmartText txt[] = songText.get(s);
			// The first title starts under the title bar, shifted down by scrollY and sideways by
			// its slide offset; titles after it are repositioned on the next line.
			txt[0].setPosition(x+marginLeft+slideSongName.get(s).get(0), titlebar.getY()+scrollY-gapBetweenList/2); 
			if(s>=1) {
				txt[0].setPosition(x+marginLeft+slideSongName.get(s).get(0), songText.get(s-1)[1].getY() - (songText.get(s-1)[1].getHeight() + gapBetweenList));
			}
			txt[1].setPosition(x+marginLeft, txt[0].getY()-(txt[0].getHeight()+5));
			line.get(s).setSize(width, 1);
			
			//txt: 0=title 1=artist
			//title + artist
			//------------current--------next
			//0-2-1---------0-2-1-----------0
			
			
			if(line.size()>s+1) {
				line.get(s).setVisible(true);

				// Half the space between the bottom of this artist text and the next title; e.g.
				// artist Y 400 and height 20 with next title Y 360 gives 10, so the 1-unit line is
				// centred near 370.
				float distance = ((txt[1].getY()-txt[1].getHeight())-songText.get(s+1)[0].getY())/2;
				line.get(s).setPosition(x, txt[1].getY()-(txt[1].getHeight()+distance-line.get(s).getHeight()/2));
			}else {
				// The last entry has no next row, so its separator is hidden.
				line.get(s).setVisible(false);
			}
			
		}
		
		if(songText.size()>0) {
			SmartText first_songText = songText.get(0)[0];
			SmartText last_songText = songText.get(songText.size()-1)[1];
			// Span from the first title's top to the last artist's bottom, plus one gap; scrollY
			// moves every row equally, so it cancels out. E.g. 500 - 100 + 20 + 15 = 435.
			maxScrollY = (first_songText.getY()-last_songText.getY())+last_songText.getHeight();
			maxScrollY = maxScrollY+gapBetweenList;
		}
		
		scrollbar.setWidth(3);
		scrollbar.setHeight(30);
		// Dividing by maxScrollY again on the next line leaves the fraction
		// scrollY/(maxScrollY-height); e.g. height 800, maxScrollY 1600, scrollY 400 gives 0.5, so
		// Y = 800 - 0.5*720 = 440, then 360 after the offset below.
		float scrollYnormalize = (scrollY)/(maxScrollY-height) * maxScrollY;
		scrollbar.setPosition(width - 10, height - (scrollYnormalize / maxScrollY) * (height - scrollbar.getHeight() - titlebar.getHeight()));
		scrollbar.setY(scrollbar.getY() - titlebar.getHeight() - scrollbar.getHeight());
	}
	
	public void addList(String title,String artist,String path) {
		HashMap<String, String> data = new HashMap<>();
		{
			data.put("songTitle", title);
			data.put("songArtist", artist);
			data.put("songPath", path);
		}
		// This map becomes selectData when the row is tapped, under the keys songTitle, songArtist
		// and songPath.
		songLabel.add(data);
		
		
		//create text - display on screen
		SmartText txt_title = new SmartText(this.titleBitmap);
		txt_title.setText(title);
		
		SmartText txt_artist = new SmartText(this.artistBitmap);
		txt_artist.setText(artist);
		txt_artist.font.setColor(1, 1, 1, 0.4f); 
		
		
		SmartText txt[] = {
				txt_title, 
				txt_artist
		}; 
		
		this.songText.add(txt);
		
		ArrayList<Float> listslide = new ArrayList<>();
		// Slide offset 0 and direction 0, so a long title begins sliding left.
		listslide.add(0f);
		listslide.add(0f);
		slideSongName.add(listslide);
		
		//line
		Image line = new Image(this.lineTexture);
		{
			line.setColor(1, 1, 1, 0.3f);
		}
		this.line.add(line);
	}

	/**
	 * Hit area for row id is full width and the average row height (maxScrollY divided by the song
	 * count), with its top half a gap above the title. Any pointer pressing without dragging moves
	 * the highlight there; the result is true once a pointer is released over it. id must index an
	 * existing song.
	 */
	public boolean touchOnList(int id) {
		Image img = new Image(); {
			img.setSize(width, maxScrollY/songText.size());
			img.setPosition(0, songText.get(id)[0].getY()-img.getHeight()+gapBetweenList/2);
		}
		boolean lastTouchUp = false;
		for(int t=0;t<10;t++) {
			if(event.touchEvent(img, t)) {
				if(event.isDrag(t)==false) {
					select.setVisible(true);
					select.setSize(img.getWidth(), img.getHeight());
					select.setPosition(img.getX(), img.getY());
				}
			} 
			if(event.touchEventUp(img, t)) {
				lastTouchUp = true;
				break;
			}
		}
		return lastTouchUp;
	}
	
	public void setVisible(boolean visibleIn) {
		visible = visibleIn;
	}
	public boolean isVisible() {
		return visible;
	}
	
	public void draw(SpriteBatch spriteBatch,float parentAlpha) {
		event.update();
		//no touch
		for(int t=0;t<10;t++) {
			// With ten pointers checked, any untouched pointer hides the highlight, so it is
			// cleared every frame and only touchOnList shows it again.
			if(Gdx.input.isTouched(t)==false||event.isDrag(t)) {
				select.setVisible(false);
			}
		}
		
		int touchID;
		//scroll
		if(event != null) {
			// Scrolling is enabled only when the content is taller than the view.
			if(maxScrollY-height>0) {
				for(touchID=0;touchID<10; touchID++) {
					if(Gdx.input.isTouched(touchID)) {

						if(event.touchEvent(bg, touchID) && event.touchEvent(titlebar, touchID)==false) {
							if(firstTouch[touchID]==false) {
								o_touchY = event.getY(touchID);
								firstTouch[touchID] = true;
							}

							
							// Adds the pointer's Y change since last frame; the break lets only
							// the lowest-numbered pointer over the list scroll in a frame, since
							// o_touchY is shared.
							scrollY += event.getY(touchID)-o_touchY;
							
							o_touchY = event.getY(touchID);
							
							break;
						}
					}else {
						firstTouch[touchID] = false;
					}
				}
			}
		}
		
		//limit scroll
		if(scrollY<0) {
			scrollY=0;
		}
		// Keeps scrollY in [0, maxScrollY-height]; when the content fits, only the lower bound
		// applies.
		if(maxScrollY-height>0) {
			if(scrollY>maxScrollY-height) {
				scrollY=maxScrollY-height;
			}
		}
		
		//move song name
		for(int s=0;s<slideSongName.size();s++) {
			// Amount the title plus left margin overflows the camera viewport. E.g. width 500,
			// margin 15, viewport 480 gives 35, so the offset moves 1 per frame from 0 to -50,
			// flips direction, and returns to 0.
			float diffWidth = (songText.get(s)[0].getWidth()+marginLeft)-camera.viewportWidth;
			if(diffWidth>0) {
				//slide <=
				if(slideSongName.get(s).get(0)>-(marginLeft+diffWidth) && slideSongName.get(s).get(1)==0) {
					slideSongName.get(s).set(0, slideSongName.get(s).get(0)-1);//<=
					if(slideSongName.get(s).get(0)<=-(marginLeft+diffWidth)) {
						slideSongName.get(s).set(1, 1f);
					}
				}
				
				//slide =>
				if(slideSongName.get(s).get(0)<0 && slideSongName.get(s).get(1)==1) {
					slideSongName.get(s).set(0, slideSongName.get(s).get(0)+1);
					if(slideSongName.get(s).get(0)>=0) {
						slideSongName.get(s).set(1, 0f);
					}
				}
			}
		}
		
		
		//set position
		txt_error.setVisible(false);
		if(songLabel.size()<=0) {
			txt_error.setVisible(true);
		}
		
		// Relayout happens after scroll and slide changes so this frame's hit tests and drawing
		// use the new positions.
		setPosition(x, y);
		
		//touch back
		if(event.touchEventUp(btn_back.getRealPosition())) {
			setVisible(false);
		}
		
		//touch select song
		if(event.touchEvent(titlebar)==false && event.touchEventUp(titlebar)==false) {
			for(int i=0;i<songText.size(); i++) {
				if(touchOnList(i)) {
					// If several rows report a release, the highest index wins.
					selectData = songLabel.get(i);
				}
			}
		}

		//draw bg and line
		bg.draw(spriteBatch, parentAlpha);
		for(Image l:line) {
			if(l.isVisible()) {
				l.draw(spriteBatch, 1);
			}
		}
		
		//draw select list
		if(select.isVisible()) {
			select.draw(spriteBatch, 1);
		}
		
		//draw song list
		for(int i=0;i<songText.size();i++) {
			for(int n=0;n<2; n++) {
				songText.get(i)[n].draw(spriteBatch, parentAlpha);
			}
		}
		
		scrollbar.setVisible(false);
		for(int t=0;t<10;t++) {
			if(event.isDrag(t) && maxScrollY>height) {
				scrollbar.setVisible(true);
				break;
			}
		}
		
		// The title bar is drawn after the song text so scrolled rows pass beneath it.
		titlebar.draw(spriteBatch, parentAlpha);
		btn_back.draw(spriteBatch, parentAlpha);
		
		if(txt_error.isVisible()) {
			txt_error.draw(spriteBatch, parentAlpha);
		}
		
		if(scrollbar.isVisible()) {
			scrollbar.draw(spriteBatch, parentAlpha);
		}
	}
	
	/**
	 * selectData and the visible flag are left as they were.
	 */
	public void clear() {
		songLabel.clear();
		songText.clear();
		slideSongName.clear();
		line.clear();
		scrollY = 0;
		maxScrollY = 0;
	}
}
