package com.ralnelia.lohsy.ljsomsh;

import java.io.Serializable;

/**
 * The player's role in the game: role id, server id and the game's locale.
 */
public class HYGameUser implements Serializable {

	private final String roleId;
	private final String serverId;
	private final String locale;

	public HYGameUser( String roleId, String serverId, String locale ){

		this.roleId = roleId;
		this.serverId = serverId;
		this.locale = locale;
	}

	public String getRoleId(){

		return roleId;
	}

	public String getServerId(){

		return serverId;
	}

	public String getLocale(){

		return locale;
	}

	/** The "extra" the activity requests send; the game passes none, so it is empty. */
	public String getExtra(){

		return "";
	}
}
