package com.ruqbp.lobnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.PluginEvent;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's CommonProblem and ContactService open the help center's FAQ and a conversation,
 * whose ends enable the float window again; an AIHelp plugin the game adds is started on its first request; the game's
 * UserInfo is decoded, and a missing key is reported to the game.
 */
@RunWith( RobolectricTestRunner.class )
public class SupportTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void supportScreensAndUserInfo() throws Exception {

		HYCenter center = HYCenter.shared();
		center.addPlugin( new com.ralnelia.lohsy.ljsomsh.aihelp.Plugin() );
		AppHarness.startServer();
		AppHarness.launch();
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_Init\"}" );

		// A conversation on its own, then the FAQ; each session's end lets the float window's menu open again.
		for( String type : new String[] { "ContactService", "CommonProblem" } ){
			center.disableFloatWindowToShow( UnityPlayer.currentActivity );
			AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_" + type + "\"}" );
			assertFalse( center.floatWindowExpanded( UnityPlayer.currentActivity ) );
		}
		assertEquals( "[showConversation, showFAQs]", messages( "Helpshift" ) );

		// The game's AIHelp plugin: its first request starts the SDK and is shown once the SDK is ready.
		for( String name : new String[] { "event.platform.aihelp.showHelpCenter", "event.platform.aihelp.startConversation" } ){
			PluginEvent event = new PluginEvent( this, name );
			event.setArg( "arg_helpshft_activity", UnityPlayer.currentActivity );
			center.trigger( event );
			AppHarness.idle();
		}
		String aihelp = messages( "AIHelp" );
		assertTrue( aihelp, aihelp.matches( "\\[showAllFAQSections FaqConfig\\{ALWAYS, ConversationConfig\\{BOT_SUPPORT, humanButton=true.*\\}, "
				+ "showConversation ConversationConfig\\{BOT_SUPPORT, humanButton=true.*\\]" ) );

		// A full UserInfo is taken without a word; one without its name is reported to the game.
		String info = "{\"enSDKOperateType\":\"enOperateType_AG_UserInfo\",\"serverId\":\"s1\",\"playerId\":\"p1\",%s\"extra1\":\"e1\",\"userInfoType\":\"1\"}";
		AppHarness.send( String.format( info, "\"name\":\"Ann\"," ) );
		assertEquals( 0, AccountSteps.count( "RecvExceptionFromSDK" ) );
		AppHarness.send( String.format( info, "" ) );
		assertEquals( 1, AccountSteps.count( "RecvExceptionFromSDK: org.json.JSONException: No value for name" ) );
	}

	private static String messages( String tag ){

		List<String> list = new ArrayList<>();
		for( ShadowLog.LogItem item : ShadowLog.getLogsForTag( tag ) ){
			list.add( item.msg );
		}
		return list.toString();
	}
}
