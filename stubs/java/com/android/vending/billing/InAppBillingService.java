// Stand-in for the store app's in-app billing service (bound with com.android.vending.billing.InAppBillingService.BIND in
// package com.android.vending; the host, i.e. a test or the example, does the binding). It sells the products of
// products.json beside this file and answers UNPAID: a purchase is refused as cancelled by the user. Only test code may
// set paid = true; then getBuyIntent records the purchase, signs its data (SHA1withRSA) with the file's private key, and
// its BUY_INTENT carries the result extras the store's buy screen would return (hand them back as the activity result).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends Service {
	/** Test code only: true makes purchases succeed. */
	public static boolean paid = false;
	/** The catalogue and key file (relative to the project directory by default). */
	public static File catalogue = new File("stubs/java/com/android/vending/billing/products.json");

	private final Map<String, JSONObject> products = new LinkedHashMap<>();
	/** Owned (not yet consumed) purchases by token: {sku, data, signature}. */
	private final Map<String, String[]> owned = new LinkedHashMap<>();
	private PrivateKey key;
	private int orders;

	@Override
	public IBinder onBind(Intent intent) {
		try {
			JSONObject root = new JSONObject(new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8));
			JSONArray list = root.getJSONArray("products");
			for (int i = 0; i < list.length(); i++) {
				products.put(list.getJSONObject(i).getString("productName"), list.getJSONObject(i));
			}
			key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(root.getString("privateKey"), Base64.DEFAULT)));
		} catch (Exception e) {
			throw new IllegalStateException("billing stand-in: cannot read " + catalogue, e);
		}
		return binder;
	}

	private static Bundle response(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			ArrayList<String> details = new ArrayList<>();
			try {
				for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
					JSONObject p = products.get(sku);
					if (p != null) {
						details.add(new JSONObject().put("productId", sku).put("type", "inapp").put("price", p.getString("price"))
								.put("price_amount_micros", p.getLong("priceMillion")).put("price_currency_code", p.getString("currencyCode"))
								.put("title", p.getString("title")).put("description", p.getString("description")).toString());
					}
				}
			} catch (Exception e) {
				return response(6);
			}
			Bundle b = response(0);
			b.putStringArrayList("DETAILS_LIST", details);
			return b;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			if (!products.containsKey(sku)) {
				return response(4);
			}
			if (!paid) {
				return response(1);
			}
			for (String[] p : owned.values()) {
				if (p[0].equals(sku)) {
					return response(7);
				}
			}
			try {
				orders++;
				String token = "stand-in-token-" + orders;
				String data = new JSONObject().put("orderId", "GPA.STANDIN-" + orders).put("packageName", packageName)
						.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
						.put("developerPayload", developerPayload).put("purchaseToken", token).toString();
				Signature s = Signature.getInstance("SHA1withRSA");
				s.initSign(key);
				s.update(data.getBytes(StandardCharsets.UTF_8));
				String signature = Base64.encodeToString(s.sign(), Base64.NO_WRAP);
				owned.put(token, new String[] {sku, data, signature});
				Intent result = new Intent("com.android.vending.billing.PURCHASE");
				result.putExtra("RESPONSE_CODE", 0);
				result.putExtra("INAPP_PURCHASE_DATA", data);
				result.putExtra("INAPP_DATA_SIGNATURE", signature);
				Bundle b = response(0);
				b.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, orders, result,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
				return b;
			} catch (Exception e) {
				return response(6);
			}
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
			for (String[] p : owned.values()) {
				skus.add(p[0]);
				data.add(p[1]);
				signatures.add(p[2]);
			}
			Bundle b = response(0);
			b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return b;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return owned.remove(purchaseToken) != null ? 0 : 8;
		}
	};
}
