package com.ralnelia.lohsy.ljsomsh.aas;

/**
 * An ad as the progress form and the SNS form show it: an image, its link, colours and how long
 * it stays. AasClient.fetchAdInfo yields none, so nothing builds one today.
 */
public class AdInfo {

	private int duration;
	private boolean redirect;
	private String linkUrl;
	private String imageUrl;
	private String imageName;
	private String description;
	private int backgroundColor;
	private int width;
	private int height;

	/** Milliseconds the ad stays on screen. */
	public int getDuration(){

		return duration;
	}

	public boolean shouldRedirect(){

		return redirect;
	}

	public String getLinkUrl(){

		return linkUrl;
	}

	public String getImageUrl(){

		return imageUrl;
	}

	public String getImageName(){

		return imageName;
	}

	public String getDescription(){

		return description;
	}

	public int getBackgroundColor(){

		return backgroundColor;
	}

	public int getWidth(){

		return width;
	}

	public int getHeight(){

		return height;
	}
}
