/*
 * Feeds a ListView with rows for one wallet's transactions, and bindView fills each row from the
 * transaction as seen by that wallet. replace and clear swap the backing list and call
 * notifyDataSetChanged so the list redraws. getItemId hashes each transaction's hash bytes, so
 * stable ids follow transactions rather than positions. Counterparty names come from the address
 * book through resolveLabel, which keeps a per-adapter cache until clearLabelCache empties it.
 * Most colours and title strings are read from resources once, in the constructor.
 */
package com.daldera.hotwallet.hotui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.Value;
import com.talravia.core.coins.families.Families;
import com.talravia.core.wallet.AbstractAddress;
import com.talravia.core.wallet.AbstractTransaction;
import com.talravia.core.wallet.AbstractWallet;
import com.daldera.hotwallet.AddressBookProvider;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.hotui.widget.CurrencyTextView;
import com.daldera.hotwallet.hotwallet.util.Fonts;
import com.daldera.hotwallet.hotwallet.util.TimeUtils;
import com.daldera.hotwallet.hotwallet.util.WalletUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.bitcoinj.core.TransactionConfidence;

public class TransactionsListAdapter extends BaseAdapter {

    private static final String CONFIDENCE_SYMBOL_DEAD = "\u271d"; // cross
    /**
     * Shown as the label when a received transaction has no address to name.
     */
    private static final String CONFIDENCE_SYMBOL_UNKNOWN = "?";
    private static final int VIEW_TYPE_TRANSACTION = 0;

    private final Context context;
    private final LayoutInflater inflater;
    private final AbstractWallet walletPocket;

    private final Resources res;
    private final int colorSignificant;
    private final int colorLessSignificant;
    private final int colorInsignificant;
    private final int colorError;
    private final String minedTitle;
    private final String fontIconMined;
    private final String sentToTitle;
    private final String fontIconSentTo;
    private final String receivedWithTitle;
    private final String receivedFromTitle;
    private final String fontIconReceivedWith;

    /**
     * Backing list, kept in the order it was handed to replace; getView positions index straight
     * into it.
     */
    private final List<AbstractTransaction> transactions = new ArrayList<AbstractTransaction>();
    private int precision = 0;
    private int shift = 0;
    /**
     * Stays false until replace(Collection) runs, so isEmpty reports false before the first full
     * load.
     */
    private boolean showEmptyText = false;

    private final int colorCircularBuilding = Color.parseColor("#44ff44");

    /**
     * Address-book names keyed by address. An address with no name maps to CACHE_NULL_MARKER so it
     * is not looked up again. Entries are dropped only by clearLabelCache.
     */
    private final Map<AbstractAddress, String> labelCache = new HashMap<AbstractAddress, String>();
    /**
     * Sentinel stored for addresses that have no name; resolveLabel tests for it with ==, which
     * compares identity.
     */
    private static final Object CACHE_NULL_MARKER = "";

    @Deprecated
    public TransactionsListAdapter(final Context context, @Nonnull final AbstractWallet walletPocket) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.walletPocket = walletPocket;

        this.res = context.getResources();
        this.colorSignificant = res.getColor(R.color.text_color_black);
        this.colorLessSignificant = res.getColor(R.color.text_color_black);
        this.colorInsignificant = res.getColor(R.color.text_color_black);
        this.colorError = res.getColor(R.color.fg_error);

	    this.minedTitle = res.getString(R.string.wallet_transactions_coinbase);
	    this.fontIconMined = res.getString(R.string.font_icon_mining);
        this.sentToTitle = res.getString(R.string.sent_to);
        this.fontIconSentTo = res.getString(R.string.font_icon_send_coins);
	    this.receivedWithTitle = res.getString(R.string.received_with);
	    this.receivedFromTitle = res.getString(R.string.received_from);
	    this.fontIconReceivedWith = res.getString(R.string.font_icon_receive_coins);
    }

    /**
     * Stores both values and forces the visible rows to be redrawn.
     */
    public void setPrecision(final int precision, final int shift) {
        this.precision = precision;
        this.shift = shift;

        notifyDataSetChanged();
    }

    public void clear() {
        this.transactions.clear();

        notifyDataSetChanged();
    }

    /**
     * Shows exactly one transaction. Unlike the collection overload, it leaves showEmptyText
     * unchanged.
     */
    public void replace(@Nonnull AbstractTransaction tx) {
        transactions.clear();
        transactions.add(tx);

        notifyDataSetChanged();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the passed collection
     * are not seen until the next replace.
     */
    public void replace(@Nonnull final Collection<AbstractTransaction> transactions) {
        this.transactions.clear();
        this.transactions.addAll(transactions);
        this.showEmptyText = true;

        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        // BaseAdapter.isEmpty is getCount() == 0. Gating it with showEmptyText keeps an adapter
        // that has not been loaded yet from reporting empty.
        return showEmptyText && super.isEmpty();
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public AbstractTransaction getItem(final int position) {
        // A position equal to the size yields null instead of an IndexOutOfBoundsException; any
        // other out-of-range position still throws.
        return position == transactions.size() ? null : transactions.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is a long derived from the transaction hash. Because hasStableIds returns true,
        // the list can keep a row matched to its transaction when replace reorders the list.
        return position == transactions.size() ? 0 : WalletUtils.longHash(transactions.get(position).getHashBytes());
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, final View row, final ViewGroup parent) {

        // BaseAdapter's default getItemViewType returns 0 for every position, and this class does
        // not override it, so the else branch is not reached.
        final int type = getItemViewType(position);
        if (type == VIEW_TYPE_TRANSACTION) {


            View v = row;
            // Reuses the recycled row when one is given; otherwise a new row is inflated without a
            // parent.
            if (v == null)
                v = inflater.inflate(R.layout.transaction_row, null);

            final AbstractTransaction tx = getItem(position);
            bindView(v, tx);
            return v;
        } else {
            throw new IllegalStateException("unknown type: " + type);
        }
    }

    /**
     * Public so a single row can be filled outside getView. Works in stages: text colours and
     * icons by confidence type, confirmation display by block depth, the direction title, the
     * date, the counterparty address and label, the amount, then the message icon.
     */
    public void bindView(@Nonnull final View row, @Nonnull final AbstractTransaction tx) {

        // condition results

        final Resources res = context.getResources();

        final TransactionConfidence.ConfidenceType confidenceType = tx.getConfidenceType();
        final boolean isOwn = tx.getSource().equals(TransactionConfidence.Source.SELF);
        final Value value = tx.getValue(walletPocket);
        // The sign of the wallet-relative value decides direction: a negative value means funds
        // left this wallet.
        final boolean sent = value.signum() < 0;
        final CoinType type = walletPocket.getCoinType();


        // shared views

        final TextView rowDirectionText = (TextView) row.findViewById(R.id.transaction_row_direction_text);
        final TextView rowConfirmationsFontIcon = (TextView) row.findViewById(R.id.transaction_row_confirmations_font_icon);
        Fonts.setTypeface(rowConfirmationsFontIcon, Fonts.Font.daldera_FONT_ICONS);
        final TextView rowMessageFontIcon = (TextView) row.findViewById(R.id.transaction_row_message_font_icon);
        Fonts.setTypeface(rowMessageFontIcon, Fonts.Font.daldera_FONT_ICONS);

        final TextView rowDate = (TextView) row.findViewById(R.id.transaction_row_time);
        final TextView rowLabel = (TextView) row.findViewById(R.id.transaction_row_label);
        final TextView rowAddress = (TextView) row.findViewById(R.id.transaction_row_address);

        final TextView txType = (TextView) row.findViewById(R.id.tx_type);
        final ImageView imgType = (ImageView) row.findViewById(R.id.trade_status);

        final CurrencyTextView rowValue = (CurrencyTextView) row.findViewById(R.id.transaction_row_value);

        final TextView confrim_num = (TextView) row.findViewById(R.id.confirm_num);
        final ImageView confrim_sucess = (ImageView) row.findViewById(R.id.tx_confrim_sucess);

        // Rows are recycled and the DEAD branch below adds strike-through, so the flag is cleared
        // first; otherwise a reused row would stay struck out.
        rowLabel.setPaintFlags(rowLabel.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        rowValue.setPaintFlags(rowValue.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        // Sets the default send/receive text and icon by sign. The BUILDING branch sets them again
        // along with its own amount colours.
        txType.setText(res.getString(value.isNegative() ? R.string.text_txtype_send : R.string.text_txtype_get));
        imgType.setImageDrawable(res.getDrawable(value.isNegative() ? R.mipmap.icon_send_coin_blue : R.mipmap.icon_get_coin_blue));
        // Colour scheme by confidence: PENDING dims, BUILDING colours the amount by direction,
        // DEAD strikes through label and amount, and any other type marks the direction text with
        // the error colour.
        if (confidenceType == TransactionConfidence.ConfidenceType.PENDING) {
            rowLabel.setTextColor(colorInsignificant);
            rowValue.setTextColor(colorInsignificant);
            rowDirectionText.setTextColor(colorInsignificant);
        } else if (confidenceType == TransactionConfidence.ConfidenceType.BUILDING) {
            rowLabel.setTextColor(colorSignificant);
            rowValue.setTextColor(colorSignificant);
            rowDirectionText.setTextColor(colorLessSignificant);

            if(value.isNegative()){
                rowValue.setTextColor( res.getColor(R.color.color_coin_send));
                txType.setText(res.getString(R.string.text_txtype_send));
                imgType.setImageDrawable(res.getDrawable(R.mipmap.icon_send_coin_blue));
            }else{
                rowValue.setTextColor(res.getColor(R.color.color_coin_get));
                txType.setText(res.getString(R.string.text_txtype_get));
                imgType.setImageDrawable(res.getDrawable(R.mipmap.icon_get_coin_blue));
            }

        } else if (confidenceType == TransactionConfidence.ConfidenceType.DEAD) {
            rowLabel.setTextColor(colorSignificant);
            rowValue.setTextColor(colorSignificant);
            Fonts.strikeThrough(rowLabel);
            Fonts.strikeThrough(rowValue);
        }
        else {
            rowDirectionText.setTextColor(colorError);
            rowLabel.setTextColor(colorInsignificant);
            rowValue.setTextColor(colorInsignificant);
        }

        // Picks a progress glyph for depths 0 to 3; at depth 0 the empty glyph also gets the
        // dimmer colour.
        if (tx.getDepthInBlocks() < 4) {
            rowConfirmationsFontIcon.setVisibility(View.GONE);
            rowConfirmationsFontIcon.setTextColor(colorLessSignificant);

            switch (tx.getDepthInBlocks()) {
                case 0:
                    rowConfirmationsFontIcon.setText(res.getString(R.string.font_icon_progress_empty));
                    rowConfirmationsFontIcon.setTextColor(colorInsignificant);
                    break;
                case 1:
                    rowConfirmationsFontIcon.setText(res.getString(R.string.font_icon_progress_one));
                    break;
                case 2:
                    rowConfirmationsFontIcon.setText(res.getString(R.string.font_icon_progress_two));
                    break;
                case 3:
                    rowConfirmationsFontIcon.setText(res.getString(R.string.font_icon_progress_full));
                    break;
            }

        } else {
            rowConfirmationsFontIcon.setVisibility(View.GONE);
        }

        // Below six blocks the depth is shown as text. For example, depth 2 gives "2" followed by
        // the button_ok string. From six on, the text is cleared and the success image is shown
        // instead.
        if(tx.getDepthInBlocks() < 6){
            confrim_num.setText(tx.getDepthInBlocks()+context.getResources().getString(R.string.button_ok));
            confrim_sucess.setVisibility(View.GONE);
        }
        else{
            confrim_num.setText("");
            confrim_sucess.setVisibility(View.VISIBLE);
        }

        // Mined outranks direction. Received rows use a different title for the NXT family than
        // for all other families.
        if (tx.isGenerated()) {
            rowDirectionText.setText(minedTitle);
        } else if (value.isNegative()) {
            rowDirectionText.setText(sentToTitle);
        } else if (walletPocket.getCoinType().getFamily() != Families.NXT) {
            rowDirectionText.setText(receivedWithTitle);
        }
        else {
            rowDirectionText.setText(receivedFromTitle);
        }

        final long time = tx.getTimestamp();
        // A non-positive timestamp is treated as unknown, and the date view is hidden.
        if (time > 0) {
            rowDate.setText(TimeUtils.toRelativeTimeString(time));
            rowDate.setVisibility(View.VISIBLE);
        } else {
            rowDate.setVisibility(View.GONE);
        }

        final AbstractAddress address;
        // Only the first address in the list names the counterparty. An empty list leaves address
        // null and falls through to the fallback labels below.
        if (sent) {
            final List<AbstractAddress> sentTo = WalletUtils.getSendToAddress(tx, walletPocket);
            if (sentTo.size() == 0) {
                address = null;
            }
            else {
                address = sentTo.get(0);
            }
        } else {
            final List<AbstractAddress> receivedWith = WalletUtils.getReceivedWithOrFrom(tx, walletPocket);
            if (receivedWith.size() == 0) {
                address = null;
            }
            else {
               address = receivedWith.get(0);
            }
        }

        final String label;

        if (address != null) {
            // May return null when the address book has no name for this address.
            label = resolveLabel(address);
        } else if (sent) {
            // sending to unknown address
            label = res.getString(R.string.internal_transfer);
        } else {
            // receiving from unknown address
            label = CONFIDENCE_SYMBOL_UNKNOWN;
        }

        // When an address is known, the address text is shown and the label view shows only an
        // address-book name. Without an address, the label view shows the fallback label.
        rowLabel.setText(label);
        if (address != null) {
            rowAddress.setText(address.toString());
            // A null label here means the address has no address-book name, so the label view is
            // hidden and only the address text shows.
            rowLabel.setVisibility(label != null ? View.VISIBLE : View.GONE);
        } else {
            rowAddress.setText("");
            rowLabel.setVisibility(View.VISIBLE);
        }

        rowLabel.setTypeface(label != null ? Typeface.DEFAULT : Typeface.MONOSPACE);

        rowValue.setAlwaysSigned(true);
        rowValue.setAmount(value);

        // The message icon appears only for coin types that carry messages, and only when this
        // transaction has one.
        if(type.canHandleMessages()) {
            if (tx.getMessage() == null) {
                rowMessageFontIcon.setVisibility(View.GONE);
            } else {
                rowMessageFontIcon.setVisibility(View.VISIBLE);
            }
        }
        else {
            rowMessageFontIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Each lookup has three outcomes. On a cache miss it asks AddressBookProvider and stores
     * either the name or the marker. A cached marker returns null. A cached name is returned
     * directly. For example, the first bind of an unnamed address queries once, and later binds
     * get null from the cache.
     */
    private String resolveLabel(@Nonnull final AbstractAddress address) {
        String label = labelCache.get(address);
        if (label == null) {
            label = AddressBookProvider.resolveLabel(context, address);

            if (label != null) {
                labelCache.put(address, label);
            }
            else {
                labelCache.put(address, (String)CACHE_NULL_MARKER);
            }
        }
        else if (label == CACHE_NULL_MARKER) {
            label = null;
        }

        return label;
    }

    /**
     * Forgets every cached name and marker, then redraws, so each visible row queries the address
     * book again on its next bind.
     */
    public void clearLabelCache() {
        labelCache.clear();

        notifyDataSetChanged();
    }
}
