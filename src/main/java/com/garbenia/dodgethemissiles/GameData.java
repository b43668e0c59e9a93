package com.garbenia.dodgethemissiles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The game's saved data: the best score, kept in libGDX Preferences so that it survives a restart.
 */
public class GameData {
	private Preferences preferences() {
		return Gdx.app.getPreferences("PlaneVSMissiles");
	}

	public int getHiScore() {
		return preferences().getInteger("hiScore", 0);
	}

	public void setHiScore(int score) {
		preferences().putInteger("hiScore", score).flush();
	}
}
