/*
 * Wraps the default shared preferences to keep player state: seek and loop limits, current, last
 * and now-playing ids, playlist ids and position, and several flags. Each setter takes a fresh
 * editor into the shared field and writes its keys; some commit synchronously, a few returning the
 * result, while others apply in the background. Getters fall back to fixed defaults when a key is
 * missing: -1 for the seek and loop limits and the long song, album and artist ids, 0 for playlist
 * ids and position, false for flags and an empty string for text.
 */
package com.mimevan.musicplayer.equalizer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Session {
	private SharedPreferences sp;
	private SharedPreferences.Editor spEditor;

	public Session(Context cxt) {
		sp = PreferenceManager.getDefaultSharedPreferences(cxt);
	}

	public boolean setSeekbarWidth(int width) {

		spEditor = sp.edit();
		spEditor.putInt("seekbar_width", width);

		return spEditor.commit();
	}

	public boolean setSeekingLength(int millisec) {
		spEditor = sp.edit();
		spEditor.putInt("seeking", millisec);
		return spEditor.commit();
	}

	public int getSeekingLength() {
		return sp.getInt("seeking", -1);
	}

	/**
	 * Sets the seek length back to -1, the same value getSeekingLength returns when nothing is
	 * stored; the looping key is left as it is.
	 */
	public void resetLooping() {
		setSeekingLength(-1);
	}

	public void saveNotiBtnState(boolean flag) {
		spEditor = sp.edit();
		spEditor.putBoolean("noti_btn_state", flag);
		spEditor.commit();
	}

	public boolean setLoopingLimit(int millisec) {
		spEditor = sp.edit();
		spEditor.putInt("looping", millisec);
		return spEditor.commit();
	}

	public int getLoopingLimit() {
		return sp.getInt("looping", -1);
	}

	public boolean getNotiBtnState() {
		return sp.getBoolean("noti_btn_state", false);
	}

	/**
	 * Both values pass through Utils.checkUnknownFull with different second arguments before
	 * storing; apply updates memory at once and writes to disk later.
	 */
	public void setCurrentPlayingSongInfo(String artist_name, String song_name) {
		spEditor = sp.edit();
		spEditor.putString("artist_name", Utils.checkUnknownFull(artist_name, 1));
		spEditor.putString("song_name", Utils.checkUnknownFull(song_name, 3));
		spEditor.apply();
	}

	public String getCurrentPlayingSongName() {
		return sp.getString("song_name", "");
	}

	public String getCurrentPlayingSongArtist() {
		return sp.getString("artist_name", "");
	}

	/**
	 * A non-empty id is also parsed as a long into last_song_id, so a non-numeric id makes
	 * parseLong throw after the current id is already saved; an empty id leaves last_song_id
	 * unchanged.
	 */
	public void setCurrentPlayingSongId(String song_id) {
		spEditor = sp.edit();
		spEditor.putString("current_song_id", song_id);
		spEditor.apply();
		if(song_id.length()>0){
			setLastPlayingSongId(Long.parseLong(song_id));
		}
	}

	public String getCurrentPlayingSongId() {
		return sp.getString("current_song_id", "");
	}

	/**
	 * The empty strings still pass through checkUnknownFull, so the stored values are whatever
	 * that helper returns for empty input.
	 */
	public void resetCurrentPlayingInfo() {
		setCurrentPlayingSongInfo("", "");
	}

	public void saveInfo(String artist,String song){
		spEditor=sp.edit();
		spEditor.putString("sp_artist", artist);
		spEditor.putString("sp_song", song);
		spEditor.apply();
	}
	
	public String spArtist(){
		return sp.getString("sp_artist","");
	}
	
	public String spSong(){
		return sp.getString("sp_song","");
	}
	
	public String getLoopingSongId() {
		return sp.getString("sp_song_id", "");
	}

	public void setLoopingSongId(String song_id) {
		spEditor=sp.edit();
		spEditor.putString("sp_song_id", song_id);
		spEditor.apply();
	}
	
	public void setfromPlaylist(boolean from_playlist){
		spEditor=sp.edit();
		spEditor.putBoolean("from_playlist", from_playlist);
		spEditor.apply();
	}
	
	public boolean getfromPlaylist(){
		return sp.getBoolean("from_playlist",false);
	}
	
	/**
	 * All three ids go through one editor, so they are applied together as one matching set.
	 */
	public void setNowPlaying(long now_playing_songid,long album_id, long artist_id){
		spEditor=sp.edit();
		spEditor.putLong("now_playing_songid", now_playing_songid);
		spEditor.putLong("now_playing_album_id", album_id);
		spEditor.putLong("now_playing_artist_id", artist_id);
		spEditor.apply();
	}
	
	public long getNowPlayingSongId(){
		return sp.getLong("now_playing_songid",-1);
	}
	
	public long getNowPlayingArtistId(){
		return sp.getLong("now_playing_artist_id",-1);
	}
	public long getNowPlayingAlbumId(){
		return sp.getLong("now_playing_album_id",-1);
	}
	
	public void setDestroyed(boolean is_destroy){
		spEditor=sp.edit();
		spEditor.putBoolean("is_destroy", is_destroy);
		spEditor.apply();
	}
	
	public boolean getDestroyed(){
		return sp.getBoolean("is_destroy",false);
	}
	public void setLastPlayingSongId(long last_song_id){
		spEditor = sp.edit();
		spEditor.putLong("last_song_id", last_song_id);
		spEditor.apply();
		
	}
	public long getLastPlayingSongId(){
		return sp.getLong("last_song_id", -1);
	}
	
	public void setPlayerDestroyed(boolean player_destroyed){
		spEditor=sp.edit();
		spEditor.putBoolean("player_destroyed", player_destroyed);
		spEditor.apply();
	}
	
	public boolean getPlayerDestroyed(){
		return sp.getBoolean("player_destroyed",false);
	}
	
	public void setMainShuffle(boolean main_shuffle) {
		spEditor = sp.edit();
		spEditor.putBoolean("main_shuffle", main_shuffle);
		spEditor.commit();
	}
	
	public boolean getMainShuffle() {
		return sp.getBoolean("main_shuffle",false);
	}
	
	public void setDisableButtons(boolean disable_button) {
		spEditor = sp.edit();
		spEditor.putBoolean("disable_button", disable_button);
		spEditor.commit();
	}
	
	public boolean getDisableButtons() {
		return sp.getBoolean("disable_button",false);
	}
	
	
	public void setPlayListId(long play_list_id){
		spEditor = sp.edit();
		spEditor.putLong("playlist_id", play_list_id);
		spEditor.commit();
	}
	
	public long getPlayListId(){
		return sp.getLong("playlist_id",0);
	}
	
	public void setCustomPlayListId(int custom_play_list_id){
		spEditor=sp.edit();
		spEditor.putInt("custom_playlist_id", custom_play_list_id);
		spEditor.commit();
	}
	
	public int getCustomPlayListId(){
		return sp.getInt("custom_playlist_id", 0);
	}
	
	public void setPlayListPosition(int play_list_position){
		spEditor=sp.edit();
		spEditor.putInt("play_list_position", play_list_position);
		spEditor.commit();
	}
	
	public int getPlayListPosition(){
		return sp.getInt("play_list_position", 0);
	}
}
