package com.ruqbp.lobnq;

import static com.ruqbp.lobnq.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYProduct;
import com.ralnelia.lohsy.ljsomsh.PluginEvent;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.wyzf.DLSelectPayStyleActivity;
import com.ralnelia.lohsy.ljsomsh.wyzf.PaySelectDialog;
import com.ralnelia.lohsy.ljsomsh.wyzf.WebViewActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * With third-party pay on: the game's Recharge opens the pay-style dialog; gp goes on to Google
 * billing, paypal to the web shop (it declines all but the test's card; its bridge reports the paid order), gpextra to the
 * companion app (the server takes only a purchase the catalogue's key verifies); and the pay-style screen shows the
 * options with the description and the discount.
 */
@RunWith( RobolectricTestRunner.class )
public class ThirdPayTest {

	static final String OPTIONS = "gp,paypal,gpextra,mycard";

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	/** Sends the game's Recharge and picks a style in the dialog that opens. */
	static void rechargeWith( String style ){

		AppHarness.send( String.format( GooglePayTest.RECHARGE, "gems_60" ) );
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue( "the pay-style dialog did not open: " + dialog, dialog instanceof PaySelectDialog && dialog.isShowing() );
		ListView list = dialog.findViewById( R.id.dalnelix_webpay_select_pay_style_form_content_listview );
		assertEquals( OPTIONS.split( "," ).length, list.getAdapter().getCount() );
		row( list, List.of( OPTIONS.split( "," ) ).indexOf( style ) ).findViewById( R.id.dalnelix_webpay_select_pay_style_listview_cell_btn ).performClick();
		AppHarness.idle();
	}

	/** A shop page as the WebView would fetch it (a form post when body is given); its quoted script arguments. */
	static List<String> scriptArgs( String url, String body, String call ) throws Exception {

		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL( url ).openConnection();
		if( body != null ){
			c.setDoOutput( true );
			try( OutputStream o = c.getOutputStream() ){
				o.write( body.getBytes( StandardCharsets.UTF_8 ) );
			}
		}
		String page = new String( c.getInputStream().readAllBytes(), StandardCharsets.UTF_8 ).replace( "&#39;", "'" );
		Matcher m = Pattern.compile( Pattern.quote( call ) + "\\(([^)]*)\\)" ).matcher( page );
		assertTrue( page, m.find() );
		List<String> args = new ArrayList<>();
		for( Matcher q = Pattern.compile( "'([^']*)'|(\\d+)" ).matcher( m.group( 1 ) ); q.find(); ){
			args.add( q.group( 1 ) != null ? q.group( 1 ) : q.group( 2 ) );
		}
		return args;
	}

	/** Signs purchase data with the catalogue's private key, as the store signs the companion app's purchases. */
	static String sign( String data ) throws Exception {

		JSONObject catalogue = new JSONObject( new String( Files.readAllBytes( InAppBillingService.catalogue.toPath() ), StandardCharsets.UTF_8 ) );
		Signature s = Signature.getInstance( "SHA1withRSA" );
		s.initSign( KeyFactory.getInstance( "RSA" ).generatePrivate( new PKCS8EncodedKeySpec( Base64.decode( catalogue.getString( "privateKey" ), Base64.DEFAULT ) ) ) );
		s.update( data.getBytes( StandardCharsets.UTF_8 ) );
		return Base64.encodeToString( s.sign(), Base64.NO_WRAP );
	}

	@Test
	public void payStylesWebShopCompanionAndSelectScreen() throws Exception {

		AppHarness.testCard = "4242424242424242";
		start( "dalnelix_gppackage_thirdpay_enable", "Y", "dalnelix_gppackage_thirdpay_options", OPTIONS,
				"dalnelix_gppackage_thirdpay_content_des_enable", "Y", "dalnelix_gppackage_thirdpay_discount_enable", "Y",
				"dalnelix_gppackage_thirdpay_discount_type", "mycard" );
		List<PluginEvent> ends = new ArrayList<>();
		HYCenter.shared().addListener( ev -> {
			if( "event.platform.billing.end".equals( ev.getName() ) ){
				ends.add( ev );
			}
			return false;
		} );
		AppHarness.send( LOGIN );
		answerGoogle( openScreen(), null, null );
		awaitMessage( GooglePayTest.PRICES, 1 );

		// gp: on to Google billing, which answers unpaid.
		rechargeWith( "gp" );
		awaitMessage( GooglePayTest.RECHARGE_FAIL, 1 );
		assertTrue( serverGot( "googlePlayCreateOrder {device=" ) );

		// paypal: the shop page; its script hands the chosen product to the bridge, the paid page reports the order.
		rechargeWith( "paypal" );
		WebViewActivity shop = AppHarness.openStarted( WebViewActivity.class );
		WebView web = shop.findViewById( R.id.dalnelix_webpay_id_webview );
		String url = shadowOf( web ).getLastLoadedUrl();
		assertTrue( url, url.startsWith( "https://localhost:18443/platform/pay/toInSdkWebPay?appId=10001&locale=en&roleName=p1&serverId=s1&channel=paypal&productId=gems_60" ) );
		WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge) shadowOf( web ).getJavascriptInterface( "androidwebview" );
		List<String> a = scriptArgs( url, null, "value=\"gems_60\" onclick=\"sel" );
		bridge.selectedProduct( a.get( 0 ), a.get( 1 ), a.get( 2 ), a.get( 3 ), a.get( 4 ), a.get( 5 ), a.get( 6 ), a.get( 7 ), a.get( 8 ), a.get( 9 ) );
		String post = "appId=10001&channel=paypal&serverId=s1&roleName=p1&productId=gems_60&card=";
		// Another card is declined: the bridge gets a failure code, and the purchase does not end.
		for( String card : new String[]{ "4111111111111111", AppHarness.testCard } ){
			a = scriptArgs( url.substring( 0, url.indexOf( '?' ) ), post + card, "responseCallback" );
			bridge.responseCallback( Integer.parseInt( a.get( 0 ) ), a.get( 1 ), a.get( 2 ), a.get( 3 ), a.get( 4 ) );
			AppHarness.idle();
			assertEquals( card.equals( AppHarness.testCard ) ? "0" : "1018", a.get( 0 ) );
		}
		assertEquals( 1, ends.size() );
		assertEquals( "paypal", ends.get( 0 ).getArgument( "arg.channel" ) );
		assertTrue( GooglePayTest.serverSaid( "PAID " + a.get( 4 ) + " gems_60 web paypal" ) );
		assertEquals( a.get( 4 ), ends.get( 0 ).getArgument( "arg.order" ) );
		HYProduct product = (HYProduct) ends.get( 0 ).getArgument( "arg.product" );
		assertEquals( "gems_60|paypal|en|60 Gems|A pouch of 60 gems|$0.99|USD||990000|1", product.toString() );

		// gpextra: without the companion app, a tip and its store page; once it is installed it gets the order, and its
		// purchase completes it -> Recharge OK.
		clearToasts();
		rechargeWith( "gpextra" );
		assertEquals( "Install the payment companion app first.", toast( 5000 ) );
		assertTrue( AppHarness.waitFor( () -> {
			Intent i = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity();
			return i != null && "market://details?id=com.stub.paycompanion".equals( i.getDataString() );
		}, 5000 ) );
		PackageInfo companion = new PackageInfo();
		companion.packageName = "com.stub.paycompanion";
		shadowOf( RuntimeEnvironment.getApplication().getPackageManager() ).installPackage( companion );
		RuntimeEnvironment.getApplication().sendBroadcast( new Intent( Intent.ACTION_PACKAGE_ADDED, Uri.parse( "package:com.stub.paycompanion" ) ) );
		Activity game = UnityPlayer.currentActivity;
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		AppHarness.waitFor( () -> {
			for( ShadowActivity.IntentForResult r; started[0] == null && ( r = shadowOf( game ).getNextStartedActivityForResult() ) != null; ){
				started[0] = r.intent.getComponent() != null && "com.stub.paycompanion".equals( r.intent.getComponent().getPackageName() ) ? r : null;
			}
			return started[0] != null;
		}, 10000 );
		ShadowActivity.IntentForResult pay = started[0];
		assertEquals( "com.stub.paycompanion.PaymentActivity", pay.intent.getComponent().getClassName() );
		String order = pay.intent.getStringExtra( "dalnelix_gp_extral_pay_customOrderId" );
		assertNotNull( order );
		assertEquals( "gems_60", pay.intent.getStringExtra( "dalnelix_gp_extral_pay_SkuSuffix" ) );
		String purchase = new JSONObject().put( "productId", "gems_60" ).put( "developerPayload", order ).put( "purchaseState", 0 ).toString();
		Intent result = new Intent().putExtra( "DeveloperPayload", order ).putExtra( "gp_order", "GPA.COMPANION-1" ).putExtra( "gp_json", purchase );
		// A purchase whose signature the catalogue's key does not verify is refused: Recharge Fail.
		shadowOf( game ).callOnActivityResult( pay.requestCode, Activity.RESULT_OK, new Intent( result ).putExtra( "gp_sign", "c2ln" ) );
		awaitMessage( GooglePayTest.RECHARGE_FAIL, 2 );
		assertTrue( serverGot( "-> 1017" ) );
		shadowOf( game ).callOnActivityResult( pay.requestCode, Activity.RESULT_OK, result.putExtra( "gp_sign", sign( purchase ) ) );
		awaitMessage( GooglePayTest.RECHARGE_OK, 1 );
		assertTrue( serverGot( "/platform/pay/googlePlayCallback {appId=10001, channel=gpextra, orderId=" + order ) );
		assertEquals( "gpextra", ends.get( 1 ).getArgument( "arg.channel" ) );

		// The pay-style screen, reached through its Intent, shows every style, the description and the discount.
		Intent select = new Intent( RuntimeEnvironment.getApplication(), DLSelectPayStyleActivity.class ).putExtra( "productID", "gems_60" )
				.putExtra( "origin", "$0.99" ).putExtra( "discount", "$0.79" ).putExtra( "title", "Pay for 60 Gems" );
		DLSelectPayStyleActivity screen = Robolectric.buildActivity( DLSelectPayStyleActivity.class, select ).setup().get();
		GridView grid = screen.findViewById( R.id.dalnelix_select_pay_gridview );
		assertEquals( OPTIONS.split( "," ).length, grid.getAdapter().getCount() );
		assertEquals( "Pay for 60 Gems", ( (TextView) screen.findViewById( R.id.dalnelix_select_pay_activity_title ) ).getText().toString() );
		TextView des = screen.findViewById( R.id.dalnelix_select_pay_activty_content_des );
		assertEquals( View.VISIBLE, des.getVisibility() );
		assertEquals( "Third-party payments get a bonus.", des.getText().toString() );
		assertEquals( "Was: $0.99", ( (TextView) screen.findViewById( R.id.dalnelix_select_pay_origin_price_label ) ).getText().toString() );
		assertEquals( "Now: $0.79", ( (TextView) screen.findViewById( R.id.dalnelix_select_pay_dicount_price_label ) ).getText().toString() );

		// The web shop gets a role name with spaces, '&', '#' and accents whole; without an app id its page is still HTTPS.
		Intent shopFor = new Intent( RuntimeEnvironment.getApplication(), WebViewActivity.class ).putExtra( "moappid", "10001" ).putExtra( "gameRole", "Zoë & Co #1" );
		web = Robolectric.buildActivity( WebViewActivity.class, shopFor ).setup().get().findViewById( R.id.dalnelix_webpay_id_webview );
		assertEquals( "Zoë & Co #1", Uri.parse( shadowOf( web ).getLastLoadedUrl() ).getQueryParameter( "roleName" ) );
		web = Robolectric.buildActivity( WebViewActivity.class, shopFor.putExtra( "moappid", "" ) ).setup().get().findViewById( R.id.dalnelix_webpay_id_webview );
		assertTrue( shadowOf( web ).getLastLoadedUrl().startsWith( "https://" ) );
	}
}
