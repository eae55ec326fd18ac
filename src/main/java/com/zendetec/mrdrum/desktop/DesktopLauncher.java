package com.zendetec.mrdrum.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.zendetec.mrdrum.MrDrumGame;
import com.zendetec.mrdrum.newclass.BypassCommand;
import com.zendetec.mrdrum.newclass.IActivityRequestHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Starts the game in an 800x480 window and answers its platform requests on the desktop.
 */
public class DesktopLauncher implements IActivityRequestHandler {

	FileHandle musicFolder;
	public BypassCommand bypassCommand = new BypassCommand();

	public DesktopLauncher(File musicFolder) {
		this.musicFolder = new FileHandle(musicFolder);
	}

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Drums");
		config.setWindowedMode(800, 480);
		// Songs are looked for under the Music folder in the user's home; a missing folder yields
		// an empty list.
		DesktopLauncher launcher = new DesktopLauncher(new File(System.getProperty("user.home"), "Music"));
		new Lwjgl3Application(new MrDrumGame(launcher, launcher.bypassCommand), config);
	}

	// There is no ad service on desktop.
	@Override
	public void showAds(boolean show) {
	}

	// Desktop has no permission system, so every permission is granted.
	@Override
	public boolean checkPermission(int type, boolean force) {
		return true;
	}

	/**
	 * Hands the game every .mp3, .ogg and .wav under the music folder, sorted by path, titled by
	 * file name and credited to the folder that holds it.
	 */
	@Override
	public void searchMusic() {
		ArrayList<FileHandle> found = new ArrayList<FileHandle>();
		findSongs(musicFolder, found);
		// Sorting by path keeps the order the same on every file system, so "Band/a.ogg" always
		// comes before "Band/b.mp3".
		found.sort((a, b) -> a.path().compareTo(b.path()));

		ArrayList<HashMap<String, String>> songs = new ArrayList<HashMap<String, String>>();
		for (FileHandle file : found) {
			HashMap<String, String> song = new HashMap<String, String>();
			song.put("songTitle", file.nameWithoutExtension());
			// The artist is the name of the folder holding the file; "Band/a.ogg" is credited to
			// "Band".
			song.put("songArtist", file.parent().name());
			song.put("songPath", file.file().getAbsolutePath());
			songs.add(song);
		}
		// The list is replaced on every search, not appended to.
		bypassCommand.songsList = songs;
	}

	/**
	 * Walks every subfolder depth-first. Only a whole extension of mp3, ogg or wav matches, in any
	 * case, so "notes.txt" and "x.mp3.bak" are skipped.
	 */
	void findSongs(FileHandle folder, ArrayList<FileHandle> found) {
		for (FileHandle file : folder.list()) {
			if (file.isDirectory()) {
				findSongs(file, found);
			}
			else if (file.extension().toLowerCase().matches("mp3|ogg|wav")) {
				found.add(file);
			}
		}
	}
}
