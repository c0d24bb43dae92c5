/*
 * Holds one auto playlist entry: a row id, the song id as a string and the playlist type number;
 * the two-argument constructor used by generateAutoPlayList leaves the id at zero.
 */
package com.mimevan.musicplayer.equalizer.utils;

public class PlaylistClass {
	private int _id;
	private String _song_id;
	private int _playlist_type;

	public PlaylistClass() {

	}

	public PlaylistClass(int id, String song_id, int playlist_type) {
		this._id = id;
		this._song_id = song_id;
		this._playlist_type = playlist_type;
	}

	public PlaylistClass(String song_id, int playlist_type) {
		this._song_id = song_id;
		this._playlist_type = playlist_type;
	}

	public int getId() {
		return this._id;
	}

	public void setId(int id) {
		this._id = id;
	}

	public String getsongId() {
		return this._song_id;
	}

	public void setsongId(String song_id) {
		this._song_id = song_id;
	}

	public int getPlaylistType() {
		return this._playlist_type;
	}

	public void setPlaylistType(int playlist_type) {
		this._playlist_type = playlist_type;
	}
}
