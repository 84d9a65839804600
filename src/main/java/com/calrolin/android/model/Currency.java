/*
 * Maps a currency code to a Currency object holding that code and formats the code with its
 * symbol. getClass returns a new instance for seven of the listed codes and null for any other
 * code, HKD included. The constructor's second argument is never stored.
 */
package com.calrolin.android.model;

public class Currency {

	public final static String USD = "USD";
	public final static String TWD = "TWD";
	public final static String CNY = "CNY";
	public final static String BRL = "BRL";
	public final static String TRY = "TRY";
	public final static String KRW = "KRW";
	public final static String EUR = "EUR";
	public final static String HKD = "HKD";
	
	private String name = null;
	
	public Currency(String name,String img){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
	/**
	 * The symbol comes from java.util.Currency for the default locale, giving for example "USD -
	 * $" in a US locale; a code that java.util.Currency does not know throws
	 * IllegalArgumentException.
	 */
	public String getSymble(){
		return name+" - "+java.util.Currency.getInstance(getName()).getSymbol();
	}
	
	public static Currency getClass(String currency){
		if(CNY.equals(currency)){
			return new Currency(CNY,"mobilev2_337_currency_cny");
		}
		else if(USD.equals(currency)){
			return new Currency(USD,"mobilev2_337_currency_usd");
		}
		else if(TWD.equals(currency)){
			return new Currency(TWD,"mobilev2_337_currency_twd");
		}
		else if(BRL.equals(currency)){
			return new Currency(BRL,"mobilev2_337_currency_brl");
		}
		else if(TRY.equals(currency)){
			return new Currency(TRY,"mobilev2_337_currency_try");
		}
		else if(KRW.equals(currency)){
			return new Currency(KRW,"mobilev2_337_currency_krw");
		}
		else if(EUR.equals(currency)){
			return new Currency(EUR,null);
		}
		return null;
	}
}
