package com.ralnelia.lohsy.ljsomsh;

/**
 * An order for one product: what /platform/pay/googlePlayCreateOrder is sent, the order id the
 * server gives back (the store's developer payload) and whether the server marked it a test.
 */
public class PayOrder {

	private String orderId;
	private final String userId;
	private final String device;
	private final String appKey;
	private final String serverId;
	private final String roleName;
	private final HYProduct product;
	private final String extra1;
	private final String extra2;
	private final String cburl;
	private boolean test;

	public PayOrder( String orderId, String userId, String device, String appKey, String serverId, String roleName,
			HYProduct product, String extra1, String extra2, String cburl ){

		this.orderId = orderId;
		this.userId = userId;
		this.device = device;
		this.appKey = appKey;
		this.serverId = serverId;
		this.roleName = roleName;
		this.product = product;
		this.extra1 = extra1;
		this.extra2 = extra2;
		this.cburl = cburl;
	}

	public String getOrderId(){

		return orderId;
	}

	public void setOrderId( String orderId ){

		this.orderId = orderId;
	}

	public HYProduct getProduct(){

		return product;
	}

	public void setTest( boolean test ){

		this.test = test;
	}

	public boolean isSandbox(){

		return test;
	}

	/** The create-order form body from the order's own values (the app key as app_key); values are URL-encoded. */
	public String getRequestArgs(){

		return "device=" + CommonUtil.urlEncodeUtf8( device )
				+ "&app_key=" + CommonUtil.urlEncodeUtf8( appKey )
				+ "&userId=" + CommonUtil.urlEncodeUtf8( userId )
				+ "&channel=" + CommonUtil.urlEncodeUtf8( product.getType() )
				+ "&productName=" + CommonUtil.urlEncodeUtf8( product.getIdentifier() )
				+ "&locale=" + CommonUtil.urlEncodeUtf8( product.getLocale() )
				+ "&serverId=" + CommonUtil.urlEncodeUtf8( serverId )
				+ "&roleName=" + CommonUtil.urlEncodeUtf8( roleName )
				+ "&extra1=" + CommonUtil.urlEncodeUtf8( extra1 )
				+ "&extra2=" + CommonUtil.urlEncodeUtf8( extra2 )
				+ "&cburl=" + CommonUtil.urlEncodeUtf8( cburl );
	}
}
