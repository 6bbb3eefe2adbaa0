/*
 * Connects a transaction view to its model. It creates the HTTP-backed model itself, forwards each
 * lookup, and passes the record or error text back to the view.
 */
package com.daldera.hotwallet.daldera.view;

import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;
import com.daldera.hotwallet.daldera.socket.BicTransactionRequestCallback;

public class TransactionModelPresenter {
    private ITransactionModel mModel;
    private ITransactionModelView mView;

    public TransactionModelPresenter(ITransactionModelView view){
        mModel = new TransactionModelImpl();
        mView = view;
    }
    public void getTransactionInfo(final String txId, final String coinType){
        mModel.getTransactoinInfo(txId, coinType, new BicTransactionRequestCallback() {
            @Override
            public void onSuccess(BicTxRecordInfo result) {
                // A null result reaches neither view method, so the view gets no reply.
                if(result != null){
                    // Sets the id and coin type again, so the view receives the requested values.
                    result.setCoinType(coinType);
                    result.setTxId(txId);
                    mView.getTransactionModelInfo(result);
                }
            }
            @Override
            public void onFailure(String errInfo) {
                mView.onFailure(errInfo);
            }
        });
    }

}
