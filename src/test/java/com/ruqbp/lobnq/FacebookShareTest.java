/*
 * Runs the Facebook share flow from the game's activity. First an invite goes out with no share
 * delegate, then a link, a photo and the link again, each answered through FacebookSteps.answer
 * with a different result. Each answer returns the request the app built, so its extras (URL,
 * mode, content type, photos) can be checked, and each outcome is read from the DALNELIX log tag.
 * The share delegate is held by HYCenter.shared(), so it is saved and put back around the invite.
 */
package com.ruqbp.lobnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYShareDelegate;
import com.ralnelia.lohsy.ljsomsh.HYShareType;
import com.ralnelia.lohsy.ljsomsh.R;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HYCenter.share to Facebook (a link, a photo) ends in the share delegate's success, cancel or error. */
@RunWith( RobolectricTestRunner.class )
public class FacebookShareTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void linkAndPhotoSharesReachTheShareDelegate() throws Exception {

		AccountSteps.start();
		Activity game = UnityPlayer.currentActivity;
		// An invite while no share delegate is set fails quietly instead of crashing.
		HYShareDelegate delegate = HYCenter.shared().getShareListener();
		HYCenter.shared().setShareDelegate( null );
		Bundle invite = new Bundle();
		invite.putString( "invite_msg", "Join me" );
		HYCenter.shared().getShare( HYShareType.Facebook ).invite( game, invite );
		// Restored before the shares below, so they run with the delegate the SDK had.
		HYCenter.shared().setShareDelegate( delegate );

		Bundle link = new Bundle();
		link.putString( "action", "update" );
		link.putString( "title", "Stub Game" );
		link.putString( "desc", "Come and play" );
		link.putString( "url", "https://localhost:18443/page/app" );
		HYCenter.shared().share( game, HYShareType.Facebook, link );
		// RESULT_OK with a post_id in the returned data is what the success check below follows.
		Intent asked = FacebookSteps.answer( game, "share", Activity.RESULT_OK, new Intent().putExtra( "post_id", "post-1" ) );
		assertEquals( "https://localhost:18443/page/app", asked.getStringExtra( "content_url" ) );
		assertEquals( "FEED", asked.getStringExtra( "mode" ) );
		assertTrue( FacebookSteps.logged( "DALNELIX", "Do FaceBookShare Success" ) );

		Bundle photo = new Bundle();
		photo.putString( "action", "photo" );
		photo.putInt( "iconId", R.drawable.dalnelix_facebook_icon_120 );
		HYCenter.shared().share( game, HYShareType.Facebook, photo );
		asked = FacebookSteps.answer( game, "share", Activity.RESULT_CANCELED, null );
		assertEquals( "SharePhotoContent", asked.getStringExtra( "content" ) );
		// The photos extra holds the bitmap the app built from the icon; only its width is
		// checked.
		Bitmap shared = asked.<Bitmap>getParcelableArrayListExtra( "photos" ).get( 0 );
		assertEquals( 60, shared.getWidth() );
		assertTrue( FacebookSteps.logged( "DALNELIX", "Do FaceBookShare Cancel" ) );

		HYCenter.shared().share( game, HYShareType.Facebook, link );
		// This is the same cancel code as the photo, but the error extra turns the outcome into
		// Error rather than Cancel.
		FacebookSteps.answer( game, "share", Activity.RESULT_CANCELED, new Intent().putExtra( "error", "network down" ) );
		assertTrue( FacebookSteps.logged( "DALNELIX", "Do FaceBookShare Error" ) );
	}
}
