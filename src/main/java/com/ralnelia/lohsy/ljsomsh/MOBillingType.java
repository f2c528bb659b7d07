package com.ralnelia.lohsy.ljsomsh;

/**
 * The key of a payment channel in HYCenter's billings; the type string equals the products'
 * channel (HYProduct.getType) and names the drawable dalnelix_payment_<type>.
 */
public enum MOBillingType {

	GP( "gp" );

	private final String type;

	MOBillingType( String type ){

		this.type = type;
	}

	public String getMOBillingType(){

		return type;
	}
}
