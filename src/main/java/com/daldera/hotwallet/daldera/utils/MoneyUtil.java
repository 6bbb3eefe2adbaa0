package com.daldera.hotwallet.daldera.utils;

import com.daldera.hotwallet.daldera.Constant;

import java.math.BigDecimal;
import java.util.Locale;

public class MoneyUtil {
	
	/**
	 * Divides by Constant.CNY_TO_USD, rounding half-up to two places. Unparseable input or a zero
	 * rate returns "0".
	 */
	public static String cnytousd(String usd){
		String value = "0";
		try{
			double money  = Double.parseDouble(usd);
			value = getPot2f(div(money, Constant.CNY_TO_USD, 2)+"");
		}catch(Exception e){
		}
		return value;
	}
	
	/**
	 * Multiplies by the same rate, the reverse of cnytousd.
	 */
	public static String usdtocny(String usd){
		String value = "0";
		try{
			double money  = Double.parseDouble(usd);
			value = mul(money, Constant.CNY_TO_USD)+"";
		}catch(Exception e){
		}
		return value;
	}


	/**
	 * Multiplies two floating-point numbers, rounded to two decimal places
	 */
	public static String mul(double v1,double v2){
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		double value = 	b1.multiply(b2).doubleValue();
		return getPot2f(value+"");
	}

	/**
	 * Divides d1 by d2, rounded to two decimal places
	 * @param len : The number of decimal places kept in the quotient before rounding
	 */
	public static String div(double d1,double d2,int len){
		// new BigDecimal(double) keeps the exact binary value, whereas mul converts through
		// Double.toString first.
		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal(d2);
		double value = b1.divide(b2, len, BigDecimal.ROUND_HALF_UP).doubleValue();
		return getPot2f(value+"");
	}

	public static String getPot2f(String num){ // Take two decimal places after the decimal point
		String result = "0";
		try{
			double dousin = Double.parseDouble(num);
			// Locale.US forces a '.' separator so parseDouble can read the text back. Trailing
			// zeros drop, e.g. 1.50 becomes "1.5".
			String sNum = String.format(Locale.US, "%.2f", dousin);
			result = Double.parseDouble(sNum)+"";
		}catch(Exception e){

		}
		return result;
	}
	
	public static double getPot2f(double num){ // Take two decimal places after the decimal point
		String newNum = String.format(Locale.US, "%.2f", num);
		return Double.parseDouble(newNum);
	}
}
