/*
 * Converts JSON responses from several block-explorer style sources into BicTxRecordInfo
 * transaction records and BalanceInfo UTXO summaries, and reads a top-level status string. Each
 * transaction parser reads a status count and a broadcast time. It then builds one Inputs or
 * Outputs entry per array element, with the amount scaled by 100000000 into a long. The spent
 * total comes from the output sum, and the fee comes from a fee field or from input minus output
 * totals. Each balance method sums every UTXO amount and separately counts and sums those passing
 * a comparison with the rounded minBalance. All methods are static and keep no shared state.
 */
package com.daldera.hotwallet.daldera.utils;

import com.talravia.core.coins.CoinType;
import com.daldera.hotwallet.daldera.model.BalanceInfo;
import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;

import java.util.ArrayList;
import java.util.List;

import org.bitcoinj.core.Coin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtils {
	/**
	 * Expects {"data":{...}} where "vins" and "vouts" are arrays of objects with "amount" and
	 * "address", and "time_utc" is a time string converted by BicUtils.timeUTCForString.
	 */
	public static BicTxRecordInfo parseTxInfo(String content){
		BicTxRecordInfo record = null;
    	JSONObject jsondata;
		try {
			// The record is created before any parsing, so a JSONException returns this partly
			// filled record rather than null.
			record = new BicTxRecordInfo();
			List<BicTxRecordInfo.Inputs> mlistinputs = new ArrayList<BicTxRecordInfo.Inputs>();
			List<BicTxRecordInfo.Outputs> mlistoutputs = new ArrayList<BicTxRecordInfo.Outputs>();
			new BicTxRecordInfo.Inputs();
			double total, inputtotal, outputtotal;
			total = inputtotal = outputtotal = 0;
			JSONObject item = new JSONObject(content);
			jsondata = item.getJSONObject("data");
			if(!jsondata.isNull("confirmations")){
				// confirmations is read as a string and parsed; a non-numeric value raises
				// NumberFormatException, which the JSONException catch below does not handle, so
				// it reaches the caller.
				record.setStatus(Integer.parseInt(jsondata.getString("confirmations")));
			}
			
			if(!jsondata.isNull("time_utc")){
				String time = jsondata.getString("time_utc");
				// A present but blank time_utc gives an empty broadcast time, while an absent or
				// null key leaves the broadcast time unset.
				if(BicUtils.isStringNotNull(time)){
					String realTime = BicUtils.timeUTCForString(time);
					record.setBroadTime(realTime);
				}else{
					record.setBroadTime("");
				}
			}

			JSONArray inputarray = jsondata.getJSONArray("vins");
			for(int i=0;i<inputarray.length();i++){
				BicTxRecordInfo.Inputs txinput = new BicTxRecordInfo.Inputs();
				JSONObject object = (JSONObject)inputarray.get(i);
				double value = object.getDouble("amount");
				String address = object.getString("address");
				double tempdouble = BicUtils.mul(value, 100000000);
				// The long cast truncates toward zero before Math.abs, so a scaled value of
				// -2500.7 is stored as 2500.
				txinput.value = Math.abs((long)tempdouble);
				txinput.address = address;
				mlistinputs.add(txinput);
				// The running totals keep the untruncated doubles, so the fee fallback below is
				// not affected by the per-entry truncation.
				inputtotal += BicUtils.mul(value, 100000000);
			}
			
			JSONArray outputarray = jsondata.getJSONArray("vouts");
			for(int i=0;i<outputarray.length();i++){
				BicTxRecordInfo.Outputs txoutput = new BicTxRecordInfo.Outputs();
				JSONObject object = (JSONObject)outputarray.get(i);
				double value = object.getDouble("amount");
				String address = object.getString("address");
				double tempdouble = BicUtils.mul(value, 100000000);
				txoutput.value = Math.abs((long)tempdouble);
				txoutput.address = address;
				mlistoutputs.add(txoutput);
				// total and outputtotal both accumulate every scaled output; total becomes the
				// spent total, and outputtotal feeds the fee fallback.
				total = total + tempdouble;
				outputtotal += BicUtils.mul(value, 100000000);
			}
			
			double total_fee = jsondata.getDouble("fee");
			// getDouble throws when "fee" is missing. A zero or negative fee falls back to inputs
			// minus outputs: scaled inputs of 100000000 and outputs of 99990000 give a fee of
			// 10000.
			if(total_fee > 0){
				double tempfee = BicUtils.mul(total_fee, 100000000);
				record.setSpentFee((float)tempfee);
			}else{
				record.setSpentFee(0.0);
				record.setSpentFee((float)NumberUtil.sub(inputtotal, outputtotal).doubleValue());
			}
			// The spent total is the sum of all outputs with no address filtering, so outputs
			// returning to a sender are included.
			record.setSpentTotal((float)total);
			// The lists are attached only here, so a record returned after a JSONException in the
			// loops carries no inputs or outputs from this call.
			record.setInputs(mlistinputs);
			record.setOutputs(mlistoutputs);
		} catch (JSONException e) {
		}
		return record;
	}
	/**
	 * Same flow as parseTxInfo, except that "time" is epoch seconds and the "inputs" and "outputs"
	 * entries hold their amount under "value".
	 */
	public static BicTxRecordInfo parseTxInfoCenter(String content){
		BicTxRecordInfo record = null;
    	JSONObject jsondata;
		try {
			record = new BicTxRecordInfo();
			List<BicTxRecordInfo.Inputs> mlistinputs = new ArrayList<BicTxRecordInfo.Inputs>();
			List<BicTxRecordInfo.Outputs> mlistoutputs = new ArrayList<BicTxRecordInfo.Outputs>();
			new BicTxRecordInfo.Inputs();
			double total, inputtotal, outputtotal;
			total = inputtotal = outputtotal = 0;
			JSONObject item = new JSONObject(content);
			jsondata = item.getJSONObject("data");
			if(!jsondata.isNull("confirmations")){
				record.setStatus(Integer.parseInt(jsondata.getString("confirmations")));
			}
			
			if(!jsondata.isNull("time")){
				long time = jsondata.getLong("time");
				if(time > 0){
					// Seconds are turned into milliseconds before formatting, e.g. 60 becomes
					// 60000; a zero or negative time gives an empty string.
					String realTime = BicUtils.timeForLong(time*1000);
					record.setBroadTime(realTime);
				}else{
					record.setBroadTime("");
				}
			}

			JSONArray inputarray = jsondata.getJSONArray("inputs");
			for(int i=0;i<inputarray.length();i++){
				BicTxRecordInfo.Inputs txinput = new BicTxRecordInfo.Inputs();
				JSONObject object = (JSONObject)inputarray.get(i);
				double value = object.getDouble("value");
				String address = object.getString("address");
				double tempdouble = BicUtils.mul(value, 100000000);
				txinput.value = Math.abs((long)tempdouble);
				txinput.address = address;
				mlistinputs.add(txinput);
				inputtotal += BicUtils.mul(value, 100000000);
			}
			
			JSONArray outputarray = jsondata.getJSONArray("outputs");
			for(int i=0;i<outputarray.length();i++){
				BicTxRecordInfo.Outputs txoutput = new BicTxRecordInfo.Outputs();
				JSONObject object = (JSONObject)outputarray.get(i);
				double value = object.getDouble("value");
				String address = object.getString("address");
				double tempdouble = BicUtils.mul(value, 100000000);
				txoutput.value = Math.abs((long)tempdouble);
				txoutput.address = address;
				mlistoutputs.add(txoutput);
				total = total + tempdouble;
				outputtotal += BicUtils.mul(value, 100000000);
			}

			// No fee field is read here; the fee is always the scaled input sum minus the scaled
			// output sum.
			record.setSpentFee((float)NumberUtil.sub(inputtotal, outputtotal).doubleValue());
			record.setSpentTotal(total);
			record.setInputs(mlistinputs);
			record.setOutputs(mlistoutputs);
		} catch (JSONException e) {
		}
		return record;
	}
	
	/**
	 * Reads the vins/vouts and amount layout of parseTxInfo with epoch-second "time", and also
	 * requires a "unit" string on every input and output.
	 */
	public static BicTxRecordInfo parseIcsTxInfoCenter(String content){
		BicTxRecordInfo record = null;
    	JSONObject jsondata;
		try {
			record = new BicTxRecordInfo();
			List<BicTxRecordInfo.Inputs> mlistinputs = new ArrayList<BicTxRecordInfo.Inputs>();
			List<BicTxRecordInfo.Outputs> mlistoutputs = new ArrayList<BicTxRecordInfo.Outputs>();
			new BicTxRecordInfo.Inputs();
			double total, inputtotal, outputtotal;
			total = inputtotal = outputtotal = 0;
			JSONObject item = new JSONObject(content);
			jsondata = item.getJSONObject("data");
			if(!jsondata.isNull("confirmations")){
				record.setStatus(Integer.parseInt(jsondata.getString("confirmations")));
			}

			if(!jsondata.isNull("time")){
				long time = jsondata.getLong("time");
				if(time > 0){
					String realTime = BicUtils.timeForLong(time*1000);
					record.setBroadTime(realTime);
				}else{
					record.setBroadTime("");
				}
			}

			JSONArray inputarray = jsondata.getJSONArray("vins");
			for(int i=0;i<inputarray.length();i++){
				BicTxRecordInfo.Inputs txinput = new BicTxRecordInfo.Inputs();
				JSONObject object = (JSONObject)inputarray.get(i);
				double value = object.getDouble("amount");
				String address = object.getString("address");
				double tempdouble = BicUtils.mul(value, 100000000);
				txinput.value = Math.abs((long)tempdouble);
				txinput.address = address;
				txinput.unit = object.getString("unit");
				mlistinputs.add(txinput);
				inputtotal += BicUtils.mul(value, 100000000);
			}

			JSONArray outputarray = jsondata.getJSONArray("vouts");
			// Counts outputs whose unit is exactly "ICS", compared case-sensitively, to decide
			// below whether every output carries that unit.
			int  localIcsNum = 0;
			for(int i=0;i<outputarray.length();i++){
				BicTxRecordInfo.Outputs txoutput = new BicTxRecordInfo.Outputs();
				JSONObject object = (JSONObject)outputarray.get(i);
				double value = object.getDouble("amount");
				String address = object.getString("address");
				double tempdouble = BicUtils.mul(value, 100000000);
				txoutput.value = Math.abs((long)tempdouble);
				txoutput.address = address;
				txoutput.unit = object.getString("unit");
				mlistoutputs.add(txoutput);
				total = total + tempdouble;
				if(txoutput.unit.equals("ICS")){
					localIcsNum++;
				}
				outputtotal += BicUtils.mul(value, 100000000);
			}

			// The fee difference sums amounts of every unit alike, because inputtotal and
			// outputtotal ignore the unit.
			record.setSpentFee((float)NumberUtil.sub(inputtotal, outputtotal).doubleValue());
			// For example, outputs of 1.0 ICS and 5.0 of another unit give a count of 1 against a
			// length of 2, so the spent total uses only the 5.0 output. With no outputs, both
			// counts are 0 and the spent total is 0.
			if(localIcsNum != outputarray.length()){
				// Some outputs carry other assets: the spent total only counts the non-ICS outputs
				double totalassets = 0;
				for(int i=0;i<outputarray.length();i++){
					JSONObject object = (JSONObject)outputarray.get(i);
					double value = object.getDouble("amount");
					String unit = object.getString("unit");
					double tempdouble = BicUtils.mul(value, 100000000);
					if(!unit.equals("ICS")){
						totalassets = totalassets + tempdouble;
					}
				}
				
				record.setSpentTotal((float)totalassets);
				
			}else{
				record.setSpentTotal((float)total);
			}
			record.setInputs(mlistinputs);
			record.setOutputs(mlistoutputs);
		} catch (JSONException e) {
		}
		return record;
	}
	
	/**
	 * Reads a flat object with no "data" wrapper. blockHeight is stored through setStatus,
	 * "timestamp" is epoch seconds, and addresses come from nested scriptPubKey objects.
	 */
	public static BicTxRecordInfo parseZcashTxInfoCenter(String content){
		BicTxRecordInfo record = null;
		try {
			record = new BicTxRecordInfo();
			List<BicTxRecordInfo.Inputs> mlistinputs = new ArrayList<BicTxRecordInfo.Inputs>();
			List<BicTxRecordInfo.Outputs> mlistoutputs = new ArrayList<BicTxRecordInfo.Outputs>();
			new BicTxRecordInfo.Inputs();
			double total, inputtotal, outputtotal;
			total = inputtotal = outputtotal = 0;
			JSONObject item = new JSONObject(content);
			if(!item.isNull("blockHeight")){
				record.setStatus(Integer.parseInt(item.getString("blockHeight")));
			}
			
			if(!item.isNull("timestamp")){
				long time = item.getLong("timestamp");
				if(time > 0){
					String realTime = BicUtils.timeForLong(time*1000);
					record.setBroadTime(realTime);
				}else{
					record.setBroadTime("");
				}
			}

			// Each vin takes its value and address from its "retrievedVout" object. Only the first
			// entry of scriptPubKey.addresses is used, and an empty addresses array makes get(0)
			// throw JSONException.
			JSONArray inputarray = item.getJSONArray("vin");
			for(int i=0;i<inputarray.length();i++){
				BicTxRecordInfo.Inputs txinput = new BicTxRecordInfo.Inputs();
				JSONObject vinobject = (JSONObject)inputarray.get(i);
				JSONObject object = vinobject.getJSONObject("retrievedVout");
				double value = object.getDouble("value");
				JSONObject scriptpubkey = object.getJSONObject("scriptPubKey");
				JSONArray addressarry = scriptpubkey.getJSONArray("addresses");
				String address = (String) addressarry.get(0);
				double tempdouble = BicUtils.mul(value, 100000000);
				txinput.value = Math.abs((long)tempdouble);
				txinput.address = address;
				mlistinputs.add(txinput);
				inputtotal += BicUtils.mul(value, 100000000);
			}
			
			JSONArray outputarray = item.getJSONArray("vout");
			for(int i=0;i<outputarray.length();i++){
				BicTxRecordInfo.Outputs txoutput = new BicTxRecordInfo.Outputs();
				JSONObject object = (JSONObject)outputarray.get(i);
				double value = object.getDouble("value");
				JSONObject scriptpubkey = object.getJSONObject("scriptPubKey");
				JSONArray addressarry = scriptpubkey.getJSONArray("addresses");
				String address = (String) addressarry.get(0);
				double tempdouble = BicUtils.mul(value, 100000000);
				txoutput.value = Math.abs((long)tempdouble);
				txoutput.address = address;
				mlistoutputs.add(txoutput);
				total = total + tempdouble;
				outputtotal += BicUtils.mul(value, 100000000);
			}
			// The fee is stored exactly as the source gives it, without the 100000000 scaling
			// applied to the input and output values.
			record.setSpentFee(item.getDouble("fee"));
			record.setSpentTotal((float)total);
			record.setInputs(mlistinputs);
			record.setOutputs(mlistoutputs);
		} catch (JSONException e) {
		}
		return record;
	}
	
	/**
	 * Reads a top-level "utxo" array whose "value" entries are already integers. This method
	 * counts UTXOs below the rounded threshold, the opposite direction from the other balance
	 * methods.
	 */
	public static BalanceInfo showBalanceOld(String data, double minBalance){
		long balance = 0;
		int utxoNum = 0;
		long filterBalance = 0;
		int filterUtxo = 0;
		BalanceInfo mBalanceInfo = null;
        try { 
        	mBalanceInfo = new BalanceInfo();
        	JSONObject jsondata = new JSONObject(data);
        	JSONArray jsonarray = jsondata.getJSONArray("utxo");
        	utxoNum = jsonarray.length();
            for(int i = 0; i < utxoNum;i++){
                JSONObject obj = jsonarray.getJSONObject(i);
                long value = obj.getLong("value");
                balance += value;
				// Math.round turns minBalance 546.4 into 546, so a value of 545 is filtered and a
				// value of 546 is not.
				if(value < Math.round(minBalance)){
					filterUtxo ++;
					filterBalance += value;
				}
            }
            mBalanceInfo.filterBalance = filterBalance;
            mBalanceInfo.filterUtxo = filterUtxo;
            mBalanceInfo.utxoNum = utxoNum;
            mBalanceInfo.balance = balance;
        } catch (JSONException ex) { 
            // Couldn't parse the JSON 
            ex.printStackTrace();
        } 
		return mBalanceInfo;
	}
	
	/**
	 * Reads data.unspent, where "amount" is a decimal coin string that bitcoinj's Coin.parseCoin
	 * turns into 100000000ths, e.g. "0.001" becomes 100000.
	 */
	public static BalanceInfo showBalance(String data, double minBalance){
		long balance = 0;
		int utxoNum = 0;
		long filterBalance = 0;
		int filterUtxo = 0;
		BalanceInfo mBalanceInfo = null;
        try { 
        	mBalanceInfo = new BalanceInfo();
        	JSONObject jsondata = new JSONObject(data);
        	JSONArray jsonarray = jsondata.getJSONObject("data").getJSONArray("unspent");
        	utxoNum = jsonarray.length();
            for(int i = 0; i < jsonarray.length();i++){
                JSONObject obj = jsonarray.getJSONObject(i);
                long value = Coin.parseCoin(obj.getString("amount")).getValue();
                balance += value;
				// The comparison is strict, so a UTXO exactly equal to the rounded minBalance is
				// not counted.
				if(value > Math.round(minBalance)){
					filterUtxo ++;
					filterBalance += value;
				}
            }
            mBalanceInfo.filterBalance = filterBalance;
            mBalanceInfo.filterUtxo = filterUtxo;
            mBalanceInfo.utxoNum = utxoNum;
            mBalanceInfo.balance = balance;
        } catch (JSONException ex) { 
            // Couldn't parse the JSON 
            ex.printStackTrace();
        } 
		return mBalanceInfo;
	}
	
	/**
	 * The input is a bare JSON array of objects with a decimal "amount" string, and cointype
	 * selects the PPC scaling below.
	 */
	public static BalanceInfo showSpvBalance(String data, double minBalance, CoinType cointype){
		long balance = 0;
		int utxoNum = 0;
		long value = 0;
		long filterBalance = 0;
		int filterUtxo = 0;
		BalanceInfo mBalanceInfo = null;
        try { 
        	mBalanceInfo = new BalanceInfo();
        	JSONArray jsonarray = new JSONArray(data);
        	utxoNum = jsonarray.length();
            for(int i = 0; i < jsonarray.length();i++){
                JSONObject obj = jsonarray.getJSONObject(i);
                value = Coin.parseCoin(obj.getString("amount")).getValue();
				if(cointype.getSymbol().equals("PPC")){
					// Integer division truncates, so "1.23456789" parses to 123456789 and becomes
					// 1234567.
					value = value/100;
				}
                balance += value;
				// A threshold below 1 becomes 0. Without this, 0.6 would round to 1 and a 1-unit
				// output would fail the strict comparison; with it, every positive value counts.
				if(minBalance < 1){
					minBalance = 0;
				}
				if(value > Math.round(minBalance)){
					filterUtxo ++;
					filterBalance += value;
				}
            }
            mBalanceInfo.filterBalance = filterBalance;
            mBalanceInfo.filterUtxo = filterUtxo;
            mBalanceInfo.utxoNum = utxoNum;
            mBalanceInfo.balance = balance;
        } catch (JSONException ex) { 
            // Couldn't parse the JSON 
            ex.printStackTrace();
        } 
		return mBalanceInfo;
	}
	
	/**
	 * Reads data.unspent_outputs, where "value" is a decimal coin string parsed by Coin.parseCoin.
	 */
	public static BalanceInfo showBitBalance(String data, double minBalance){
		long balance = 0;
		int utxoNum = 0;
		long filterBalance = 0;
		int filterUtxo = 0;
		BalanceInfo mBalanceInfo = null;
        try { 
        	mBalanceInfo = new BalanceInfo();
        	JSONObject jsondata = new JSONObject(data);
        	JSONArray jsonarray = jsondata.getJSONObject("data").getJSONArray("unspent_outputs");
        	utxoNum = jsonarray.length();
            for(int i = 0; i < jsonarray.length();i++){
                JSONObject obj = jsonarray.getJSONObject(i);
                long value = Coin.parseCoin(obj.getString("value")).getValue();
                balance += value;
				if(value > Math.round(minBalance)){
					filterUtxo ++;
					filterBalance += value;
				}
            }
            mBalanceInfo.filterBalance = filterBalance;
            mBalanceInfo.filterUtxo = filterUtxo;
            mBalanceInfo.utxoNum = utxoNum;
            mBalanceInfo.balance = balance;
        } catch (JSONException ex) { 
            // Couldn't parse the JSON 
            ex.printStackTrace();
        } 
		return mBalanceInfo;
	}
	
	/**
	 * Reads data.txs, treating every entry as one UTXO; its "value" is a decimal coin string.
	 */
	public static BalanceInfo showCenterBalance(String data, double minBalance){
		long balance = 0;
		int utxoNum = 0;
		long filterBalance = 0;
		int filterUtxo = 0;
		BalanceInfo mBalanceInfo = null;
        try { 
        	mBalanceInfo = new BalanceInfo();
        	JSONObject jsondata = new JSONObject(data);
        	JSONArray jsonarray = jsondata.getJSONObject("data").getJSONArray("txs");
        	utxoNum = jsonarray.length();
            for(int i = 0; i < jsonarray.length();i++){
                JSONObject obj = jsonarray.getJSONObject(i);
                long value = Coin.parseCoin(obj.getString("value")).getValue();
                balance += value;
				if(value > Math.round(minBalance)){
					filterUtxo ++;
					filterBalance += value;
				}
            }
            mBalanceInfo.filterBalance = filterBalance;
            mBalanceInfo.filterUtxo = filterUtxo;
            mBalanceInfo.utxoNum = utxoNum;
            mBalanceInfo.balance = balance;
        } catch (JSONException ex) { 
            // Couldn't parse the JSON 
            ex.printStackTrace();
        } 
		return mBalanceInfo;
	}
	/**
	 * Returns the top-level "status" string, or null when the content is not a JSON object or has
	 * no status key.
	 */
	public static String parseResponseHeader(String content){
    	JSONObject jsondata;
    	String message = null;
		try {
			jsondata = new JSONObject(content);
			message = jsondata.getString("status");
		}catch(JSONException e){
		}
		return message;
	}
	/**
	 * Only the first element of data.data is read. An empty array throws JSONException, leaving a
	 * record with no fields set.
	 */
	public static BicTxRecordInfo parseBlockccDetail(String content){
		BicTxRecordInfo record = null;
    	JSONObject jsondata;
		try {
			record = new BicTxRecordInfo();
			List<BicTxRecordInfo.Inputs> mlistinputs = new ArrayList<BicTxRecordInfo.Inputs>();
			List<BicTxRecordInfo.Outputs> mlistoutputs = new ArrayList<BicTxRecordInfo.Outputs>();
			new BicTxRecordInfo.Inputs();
			double total, inputtotal, outputtotal;
			total = inputtotal = outputtotal = 0;
			JSONObject item = new JSONObject(content);
			jsondata = item.getJSONObject("data");
			JSONArray jsondataArray = jsondata.getJSONArray("data");
			JSONObject temp = jsondataArray.getJSONObject(0);
			if(!temp.isNull("confirmations")){
				record.setStatus(Integer.parseInt(temp.getString("confirmations")));
			}
			
			if(!temp.isNull("time")){
				long time = temp.getLong("time");
				if(time > 0){
					// The time is passed to timeForLong without the *1000 applied in the other
					// parsers.
					String realTime = BicUtils.timeForLong(time);
					record.setBroadTime(realTime);
				}else{
					record.setBroadTime("");
				}
			}

			JSONArray inputarray = temp.getJSONArray("inputs");
			for(int i=0;i<inputarray.length();i++){
				BicTxRecordInfo.Inputs txinput = new BicTxRecordInfo.Inputs();
				JSONObject object = (JSONObject)inputarray.get(i);
				double value = object.getDouble("value");
				String address = object.getString("address");
				double tempdouble = BicUtils.mul(value, 100000000);
				txinput.value = Math.abs((long)tempdouble);
				txinput.address = address;
				mlistinputs.add(txinput);
				inputtotal += BicUtils.mul(value, 100000000);
			}
			
			JSONArray outputarray = temp.getJSONArray("outputs");
			for(int i=0;i<outputarray.length();i++){
				BicTxRecordInfo.Outputs txoutput = new BicTxRecordInfo.Outputs();
				JSONObject object = (JSONObject)outputarray.get(i);
				double value = object.getDouble("value");
				String address = object.getString("address");
				double tempdouble = BicUtils.mul(value, 100000000);
				txoutput.value = Math.abs((long)tempdouble);
				txoutput.address = address;
				mlistoutputs.add(txoutput);
				total = total + tempdouble;
				outputtotal += BicUtils.mul(value, 100000000);
			}
			// The fee is taken raw from the source and cast to float. A missing "detail_url"
			// throws after the fee is set, so the spent total and lists stay unset.
			record.setSpentFee((float)temp.getDouble("fee"));
			record.setmDetailUrl(temp.getString("detail_url"));
			record.setSpentTotal(total);
			record.setInputs(mlistinputs);
			record.setOutputs(mlistoutputs);
		} catch (JSONException e) {
		}
		return record;
	}
}
