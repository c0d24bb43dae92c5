/*
 * Pairs a playlist id with a sync flag such as NEW, UPDATE or DELETE; the flag has no setter, so
 * each flag change builds a new object.
 */
package com.mimevan.musicplayer.equalizer.utils;

public class PlaylistSync {
	private int _id;
	private String _playlist_id;
	private String _flag;

	public PlaylistSync(String playlist_id, String flag) {
		this._playlist_id = playlist_id;
		this._flag = flag;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String get_playlist_id() {
		return _playlist_id;
	}

	public void set_playlist_id(String _playlist_id) {
		this._playlist_id = _playlist_id;
	}

	public String get_flag() {
		return _flag;
	}

}
