package com.ralnelia.lohsy.ljsomsh;

/**
 * An error reported to the game and the delegates: a numeric code and a message.
 */
public class HYError {

	private final int code;
	private final String message;

	public HYError( int code, String message ){

		this.code = code;
		this.message = message == null ? "" : message;
	}

	public int getCode(){

		return code;
	}

	public String getMessage(){

		return message;
	}

	@Override
	public String toString(){

		return "HYError{code=" + code + ", message=" + message + "}";
	}
}
