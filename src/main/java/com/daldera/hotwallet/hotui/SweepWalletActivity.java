/*
 * Moves every coin held by one private key to a chosen address of this wallet. The key's address
 * is looked up on the server through BicServerclient, and a successful reply is parsed into
 * unspent outputs. signAll builds and signs one transaction that spends them all to mOutAddress,
 * less the coin's fee, and broadcast sends it. The network callbacks report to the user through
 * showResult, which posts its toast to the UI thread. Without an out_address extra the screen
 * forwards to GetAddressActivity and closes.
 */
package com.daldera.hotwallet.hotui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talravia.core.coins.CoinType;
import com.talravia.core.wallet.AbstractAddress;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.model.UnspentOutputsBean;
import com.daldera.hotwallet.daldera.socket.BicRequestCallback;
import com.daldera.hotwallet.daldera.socket.BicServerclient;
import com.daldera.hotwallet.daldera.utils.UtxoParseUtil;

import java.util.List;

import org.bitcoinj.core.Address;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.DumpedPrivateKey;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.TransactionOutPoint;
import org.bitcoinj.core.Utils;
import org.bitcoinj.crypto.TransactionSignature;
import org.bitcoinj.script.Script;
import org.bitcoinj.script.ScriptBuilder;

/**
 * 转出私钥上的币：输入某地址的私钥，把该地址全部 UTXO（减去手续费）发到收款地址。
 * 没有收款地址时先去 GetAddressActivity 选择。
 */
public class SweepWalletActivity extends Activity {

    private CoinType mCointype;
    private AbstractAddress mOutAddress;
    private EditText mEditKey;
    /**
     * A new client is created for each sweep and kept so broadcast can reuse it and onDestroy can
     * stop it.
     */
    private BicServerclient serverclient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCointype = (CoinType) getIntent().getSerializableExtra("coin_type");
        mOutAddress = (AbstractAddress) getIntent().getSerializableExtra("out_address");
        // GetAddressActivity receives the coin type so the user can pick the address; this screen
        // then closes at once, before any layout is set.
        if (mOutAddress == null) {
            Intent intent = new Intent(this, GetAddressActivity.class);
            intent.putExtra("coin_type", mCointype);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_sweep_wallet);
        ((TextView) findViewById(R.id.address)).setText(mOutAddress.toString());
        mEditKey = (EditText) findViewById(R.id.edit_private_key);
        findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leading and trailing spaces are removed so that a pasted key still parses.
                sweep(mEditKey.getText().toString().trim());
            }
        });
    }

    private void sweep(String privateKey) {
        final ECKey key;
        try {
            // The text is read as a dumped private key under this coin's parameters; any failure,
            // such as a bad checksum or header, ends the sweep with the exception message.
            key = new DumpedPrivateKey(mCointype, privateKey).getKey();
        } catch (Exception e) {
            showResult(R.string.hot_sweep_failed, e.getMessage());
            return;
        }
        serverclient = new BicServerclient(mCointype, 0);
        // The lookup is made for the key's own address as derived for this coin.
        serverclient.bicCheckBalance(key.toAddress(mCointype).toString(), new BicRequestCallback() {
            @Override
            public void onResponse(String respcd, String result) {
                // Only 0000 goes on to signing; 1004 ends the sweep with no message, and any other
                // code shows the server's text.
                if ("0000".equals(respcd)) {
                    final String rawTx;
                    try {
                        rawTx = signAll(key, UtxoParseUtil.parseSpvUtxo(result, mCointype));
                    } catch (IllegalArgumentException e) {
                        showResult(R.string.hot_sweep_failed, e.getMessage());
                        return;
                    }
                    broadcast(rawTx);
                } else if (!"1004".equals(respcd)) {
                    showResult(R.string.hot_sweep_failed, result);
                }
            }

            @Override
            public void onSucessNum(String num) {
            }
        });
    }

    /**
     * 花费全部 UTXO 到收款地址，手续费为币种的每 kB 手续费
     */
    private String signAll(ECKey key, List<UnspentOutputsBean> utxos) {
        // Signs every listed output with the one key, so each output must be locked to that key's
        // address or public key.
        Transaction tx = new Transaction(mCointype);
        Coin total = Coin.ZERO;
        for (UnspentOutputsBean utxo : utxos) {
            total = total.add(Coin.parseCoin(utxo.getValue()));
        }
        // A single output carries the total less the fee. For example, outputs of 0.001 and 0.0005
        // with a 10000-unit fee give 150000 − 10000 = 140000 units.
        tx.addOutput(total.subtract(Coin.valueOf(mCointype.getFeeValue().value)), (Address) mOutAddress);
        for (UnspentOutputsBean utxo : utxos) {
            // Each outpoint names the funding transaction's hash and the index n of the output
            // being spent.
            TransactionOutPoint outPoint = new TransactionOutPoint(mCointype, utxo.getN(), Sha256Hash.wrap(utxo.getTx()));
            // Inputs start with an empty script; the loop below fills in each signature.
            tx.addInput(new TransactionInput(mCointype, tx, new byte[0], outPoint));
        }
        // Each input is signed once all are in: a signature covers every input of the transaction
        for (int i = 0; i < utxos.size(); i++) {
            // The output's locking script, decoded from hex, is what the signature hash for that
            // input is computed over.
            Script script = new Script(Utils.HEX.decode(utxos.get(i).getScript()));
            // SigHash.ALL with anyone-can-pay off commits the signature to every input and output.
            TransactionSignature signature = tx.calculateSignature(i, key, script, Transaction.SigHash.ALL, false);
            // A pay-to-public-key output needs only the signature; any other script, typically
            // pay-to-address, gets the signature and the public key.
            tx.getInput(i).setScriptSig(script.isSentToRawPubKey() ? ScriptBuilder.createInputScript(signature) : ScriptBuilder.createInputScript(signature, key));
        }
        // The server takes the raw transaction as hex.
        return Utils.HEX.encode(tx.bitcoinSerialize());
    }

    private void broadcast(String rawTx) {
        serverclient.bicBroadcastTx(rawTx, new BicRequestCallback() {
            @Override
            public void onResponse(String respcd, String result) {
                // Success needs both the 0000 code and a reply that does not contain the word
                // rejected.
                showResult("0000".equals(respcd) && !result.contains("rejected") ? R.string.hot_sweep_sent : R.string.hot_sweep_failed, result);
            }

            @Override
            public void onSucessNum(String num) {
            }
        });
    }

    /**
     * Callbacks may arrive off the main thread, so the toast is posted with runOnUiThread; detail
     * fills the format argument of the message string.
     */
    private void showResult(final int messageId, final String detail) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SweepWalletActivity.this, getString(messageId, detail), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is null when no sweep was started or when onCreate forwarded to
        // GetAddressActivity.
        if (serverclient != null) {
            serverclient.stopAsync();
        }
    }
}
