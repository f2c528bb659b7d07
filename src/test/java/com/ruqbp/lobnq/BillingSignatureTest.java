/*
 * A fresh 2048-bit RSA key's public half is given to the app as the Google billing key, so the
 * purchase's signature does not verify against it. The game must then get Recharge Fail, and the
 * server must see no googlePlayCallback.
 */
package com.ruqbp.lobnq;

import static com.ruqbp.lobnq.AccountSteps.*;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import com.android.vending.billing.InAppBillingService;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPairGenerator;

/** A paid purchase whose signature fails the app's key is refused (Recharge Fail, no payment told). */
@RunWith( RobolectricTestRunner.class )
public class BillingSignatureTest {

	@AfterClass
	public static void stop(){

		// paid is static and would outlive this class, so it is reset for later tests in the same
		// JVM.
		InAppBillingService.paid = false;
		AppHarness.stopServer();
	}

	@Test
	public void purchaseSignedWithAnotherKeyFails() throws Exception {

		KeyPairGenerator keys = KeyPairGenerator.getInstance( "RSA" );
		keys.initialize( 2048 );
		start( "dalnelix_google_iab_public_key", Base64.encodeToString( keys.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP ) );
		AppHarness.send( LOGIN );
		// A null id cancels the Google picker; the login still completes and the price list
		// follows.
		answerGoogle( openScreen(), null, null );
		awaitMessage( GooglePayTest.PRICES, 1 );
		// Set just before the recharge so the store's answer is a paid purchase.
		InAppBillingService.paid = true;
		AppHarness.send( String.format( GooglePayTest.RECHARGE, "gems_60" ) );
		GooglePayTest.answerStore();
		awaitMessage( GooglePayTest.RECHARGE_FAIL, 1 );
		assertFalse( serverGot( "googlePlayCallback" ) );
	}
}
