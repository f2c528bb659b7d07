package com.ralnelia.lohsy.ljsomsh;

/**
 * A product of the app's catalogue: the store SKU (identifier), the channel it is sold on (type),
 * its texts and its price, both as display text and in micros (amount times 1,000,000).
 */
public class HYProduct {

	private final String identifier;
	private final String type;
	private final String locale;
	private final String title;
	private final String description;
	private final String priceText;
	private final String currencyCode;
	private final String currencySymbol;
	private final long priceAmountMicros;
	private final String id;

	public HYProduct( String identifier, String type, String locale, String title, String description,
			String priceText, String currencyCode, String currencySymbol, long priceAmountMicros, String id ){

		this.identifier = identifier;
		this.type = type;
		this.locale = locale;
		this.title = title;
		this.description = description;
		this.priceText = priceText;
		this.currencyCode = currencyCode;
		this.currencySymbol = currencySymbol;
		this.priceAmountMicros = priceAmountMicros;
		this.id = id;
	}

	public String getIdentifier(){

		return identifier;
	}

	public String getType(){

		return type;
	}

	public String getLocale(){

		return locale;
	}

	/** The price as display text. */
	public String getPrice(){

		return priceText;
	}

	public String getCurrencyCode(){

		return currencyCode;
	}

	public long getPriceAmountMicros(){

		return priceAmountMicros;
	}

	/** The price in currency units, e.g. 990000 micros gives 0.99. */
	public float getFloatPrice(){

		return priceAmountMicros / 1000000f;
	}

	@Override
	public String toString(){

		return identifier + "|" + type + "|" + locale + "|" + title + "|" + description + "|" + priceText + "|"
				+ currencyCode + "|" + currencySymbol + "|" + priceAmountMicros + "|" + id;
	}
}
