/*
 * Starts the local server with the announcement on and six items, launches the launcher activity
 * and checks the dialog shown after init: its title, its list of items and the content of the
 * clicked second item. After that dialog closes, presentAnnouncement must build and show a new
 * AnnouncementDialog.
 */
package com.ruqbp.lobnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.AnnouncementDialog;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.R;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * dalnelix_announcement_enable "Y" shows the configured announcement after init, a clicked title shows its content;
 * presentAnnouncement shows it again.
 */
@RunWith( RobolectricTestRunner.class )
public class AnnouncementTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void announcementShowsConfiguredItemsAfterInitAndOnDemand() throws Exception {

		// Settings are key, value pairs; each goes into game.json when that file already has the
		// key, and otherwise into settings.json.
		AppHarness.startServer( "dalnelix_announcement_enable", "Y", "dalnelix_announcement_items", "Maintenance,Event,Shop,Guild,Arena,Quest" );
		AppHarness.launch();
		// Idling the main looper lets the dialog posted after init appear before getLatestDialog
		// reads it.
		AppHarness.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue( dialog instanceof AnnouncementDialog && dialog.isShowing() );
		assertEquals( "News", ( (TextView) dialog.findViewById( R.id.dalnelix_id_announcement_form_headr_title_textview ) ).getText().toString() );
		ListView items = dialog.findViewById( R.id.dalnelix_id_announcement_content_items_listview );
		assertEquals( 6, items.getAdapter().getCount() );
		// Items are zero-based, so index 1 is the second title, Event.
		assertEquals( "Event", items.getAdapter().getItem( 1 ) );
		// More titles than the list shows: clicking one shows its content.
		items.getChildAt( 1 ).findViewById( R.id.announcement_content_button_id ).performClick();
		assertEquals( "Double gems this week.", ( (TextView) dialog.findViewById( R.id.dalnelix_id_announcement_content_texview ) ).getText().toString() );
		dialog.findViewById( R.id.dalnelix_id_announcement_form_header_close_button ).performClick();
		assertFalse( dialog.isShowing() );

		HYCenter.shared().presentAnnouncement( UnityPlayer.currentActivity );
		AppHarness.idle();
		Dialog again = ShadowDialog.getLatestDialog();
		// A different instance shows that a new dialog was made, not the closed one shown again.
		assertNotSame( dialog, again );
		assertTrue( again instanceof AnnouncementDialog && again.isShowing() );
	}
}
