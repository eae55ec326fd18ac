package com.zendetec.mrdrum;

import com.badlogic.gdx.Game;
import com.zendetec.mrdrum.newclass.BypassCommand;
import com.zendetec.mrdrum.newclass.IActivityRequestHandler;

/**
 * The game: holds the platform's request handler, the song list it fills, and both screens.
 */
public class MrDrumGame extends Game {

	public IActivityRequestHandler myRequestHandler;
	public BypassCommand bypassCommand;
	public MainScreen mainScreen;
	public OptionScreen optionScreen;

	/**
	 * myRequestHandler may be null; MainScreenTest builds the game that way and expects the song
	 * button to do nothing.
	 */
	public MrDrumGame(IActivityRequestHandler myRequestHandler, BypassCommand bypassCommand) {
		this.myRequestHandler = myRequestHandler;
		this.bypassCommand = bypassCommand;
	}

	@Override
	public void create() {
		// OptionScreen takes the main screen's drums and sounds, so the main screen comes first.
		mainScreen = new MainScreen(this);
		optionScreen = new OptionScreen(this);
		setScreen(mainScreen);
	}

	@Override
	public void dispose() {
		mainScreen.dispose();
		optionScreen.dispose();
	}
}
