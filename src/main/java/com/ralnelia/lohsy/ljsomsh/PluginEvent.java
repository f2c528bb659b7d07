package com.ralnelia.lohsy.ljsomsh;

import java.util.HashMap;

/**
 * An event that HYCenter.trigger hands to each EventHandler: a name and named arguments. No handler reads the sender.
 */
public class PluginEvent {

	private String name;
	private final HashMap<String, Object> args = new HashMap<>();

	public PluginEvent( Object sender, String name ){

		this.name = name;
	}

	public String getName(){

		return name;
	}

	public void setName( String name ){

		this.name = name;
	}

	public void setArg( String key, Object value ){

		args.put( key, value );
	}

	public Object getArgument( String key ){

		return args.get( key );
	}
}
