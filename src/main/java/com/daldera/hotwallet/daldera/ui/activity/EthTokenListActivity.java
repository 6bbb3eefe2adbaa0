/*
 * Shows the stored ERC token list and lets the user search it by symbol, hide a token by long
 * press, open a token's detail screen, and open EthTokenSearchActivity, reloading when that
 * returns RESULT_OK. Tokens come from EthTokenManager, and ButterKnife fills the view fields in
 * onCreate before initView and initData run. When no displayed tokens are stored, getEthToken
 * fetches the token list from the server. It merges that list into the database, keeping each
 * stored token's status and display value, then signals the handler, which reloads the list. mData
 * holds the loaded tokens and mFilterData the rows the adapter shows.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.coins.EthereumMain;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.db.EthTokenManager;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.ui.adapter.EthTokenAdapter;
import com.daldera.hotwallet.daldera.utils.DialogHelper;
import com.daldera.hotwallet.daldera.utils.SpfHelper;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.daldera.hotwallet.daldera.view.ListViewNoScroll;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EthTokenListActivity extends Activity{
    private Context mContext;
    @Bind(R.id.tv_back)
    RelativeLayout     mBack;
    @Bind(R.id.tv_title)
    TextView           mTitle;
    @Bind(R.id.token_list)
    ListViewNoScroll   mListView;
    @Bind(R.id.search_edit)
    EditText           mSearchEdit;
    @Bind(R.id.btn_title_right)
    RelativeLayout     mAddToken;
    @Bind(R.id.cancel_text)
    TextView           mCancel;
    private EthTokenAdapter   mAdapter;
    /**
     * Request code for EthTokenSearchActivity; onActivityResult reloads only for this code with
     * RESULT_OK. It has the same value as GET_TOKEN_FAIL, but one is an activity request code and
     * the other a handler message type, so they never meet.
     */
    public final static  int ADD_TOKEN_CODE = 200;
    /**
     * Tokens last loaded from the database; searches filter this list.
     */
    private List< EthTokenModel > mData;
    /**
     * Rows behind the current adapter, so list positions index into it; after a load it is often
     * the same object as mData, not a copy.
     */
    private List< EthTokenModel > mFilterData;
    private Intent mIntent      = null;
    public final static int GET_TOKEN_SUCCES = 100;
    public final static int GET_TOKEN_FAIL   = 200;
    /**
     * Static reference to the live instance, set in onCreate.
     */
    public static EthTokenListActivity mActivity;
    EthTokenManager tokenManager;
    /**
     * Created on the thread that constructs the activity, so the network callback sends messages
     * here to get view updates back onto that thread instead of touching views itself.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            super.handleMessage( msg );
            switch ( msg.what )
            {
                // Fetch finished: rows are rebuilt from getTokenLists, the full stored list,
                // whereas initView, onResume and onActivityResult use getTokenDisplay.
                case GET_TOKEN_SUCCES:
                    mData = new ArrayList<>();
                    mData = tokenManager.getTokenLists();
                    if ( mData != null )
                    {
                        mFilterData = mData;
                        mAdapter = new EthTokenAdapter( mContext,mData );
                        mListView.setAdapter( mAdapter );
                    }

                    break;
                case GET_TOKEN_FAIL:
                    // Sent only after a JSON parse error in getEthToken; network failures send
                    // nothing.
                    Toast.makeText( mContext,getResources().getString( R.string.text_getdata_fail ),Toast.LENGTH_SHORT ).show();
                    break;
            }
        }
    };
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_ethtoken_list );
        // Must follow setContentView so the bound ids exist, and must precede initView, which uses
        // every bound view.
        ButterKnife.bind( this );
        mContext = this;
        mActivity= this;
        initView();
        initData();
    }

    private void initView()
    {
        mTitle.setText( getResources().getString( R.string.text_erc_token ) );
        mBack.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                finish();
            }
        } );
        mTitle.setFocusable( true );
        mTitle.setFocusableInTouchMode( true );
        mData = new ArrayList<>();
        mFilterData = new ArrayList<>();
        tokenManager = new EthTokenManager( mContext );
        if ( tokenManager != null)
            mData = tokenManager.getTokenDisplay();
        if ( mData != null )
        {
            mFilterData = mData;
            mAdapter = new EthTokenAdapter( mContext,mFilterData );
            mListView.setAdapter( mAdapter );
        }
        // A null result from getTokenDisplay means nothing is stored to show, so the list is
        // fetched from the server and the handler fills it in later.
        if ( mData == null )
            getEthToken();

        mCancel.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                mSearchEdit.setText( "" );
                // If mFilterData is the same object as mData, as after initView, this clear also
                // empties mData until it is reloaded.
                mFilterData.clear();
                mAdapter = new EthTokenAdapter( mContext,mFilterData );
                if( getCurrentFocus() != null )
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE );// 收回软键盘函数
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Dropping focus also hides the cancel button, through the focus listener set in
                // initData.
                mSearchEdit.clearFocus();
            }
        } );
        mListView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick( AdapterView< ? > adapterView, View view, int i, long l )
            {
                if (mFilterData != null && tokenManager != null)
                {
                    // Guards against a position beyond the current filtered rows.
                    if(mFilterData.size() > i)
                    {
                        final EthTokenModel model = mFilterData.get(i);
                        DialogHelper.remindDialog( mContext,
                                getResources().getString( R.string.text_fork_remind ),
                                getResources().getString( R.string.text_sure_delete)+model.getSymbol(),
                                new DialogHelper.onRemindSureClickListener() {
                                    @Override
                                    public void onSureClick() {
                                        // Sets the token's display and status to "0", saves it,
                                        // and rebuilds both lists from getTokenDisplay so the
                                        // screen matches the database.
                                        model.setDisplay("0");
                                        model.setstaus("0");
                                        tokenManager.update(model);
                                        mData = tokenManager.getTokenDisplay();
                                        mFilterData = mData;
                                        mAdapter = new EthTokenAdapter( mContext,mFilterData );
                                        mListView.setAdapter( mAdapter );
                                    }
                                } );

                    }

                }

                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        } );
    }

    /**
     * Builds a span over the trailing phrase of the reminder text whose click opens
     * AddTokenActivity.
     */
    private void setAddtokenRemind(){
        String noticeContent = getResources().getString( R.string.text_add_token_remind );
        int start ;
        // start is the text length minus the phrase length, so the span covers the final phrase:
        // with a 30-character text and the 13-character English phrase, start is 17 and end is 30.
        if (BaseApplication.isZh())
            start = noticeContent.length() - "提交新的Token".length();
        else
            start = noticeContent.length() - "commmit token".length();
        int end = noticeContent.length();
        SpannableString spanableInfo = new SpannableString( noticeContent );
        spanableInfo.setSpan( new Clickable( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                startActivity( new Intent( mContext,AddTokenActivity.class ) );
            }
        } ), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void  updateList(){
        mData = tokenManager.getTokenLists();
        mAdapter = new EthTokenAdapter( mContext,mFilterData);
    }

    private void initData()
    {
        mAddToken.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                Intent intent = new Intent( mContext,EthTokenSearchActivity.class );
                startActivityForResult( intent,ADD_TOKEN_CODE );

            }
        } );

        mListView.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
            {
                // Positions index mFilterData. The Ethereum main coin opens CoinMsgActivity with
                // EthereumMain.get(), and any other token opens EthTokenMsgActivity with its model
                // under "eth_token_msg".
                EthTokenModel info = mFilterData.get( position );
                if ( info.getEn().equals( EthereumMain.get().getName() ) )
                {
                    Intent intent1   = new Intent( mContext,CoinMsgActivity.class );
                    intent1.putExtra( "cointype", EthereumMain.get() );
                    startActivity( intent1 );
                }else {
                    mIntent = new Intent( mContext,EthTokenMsgActivity.class );
                    mIntent.putExtra( "eth_token_msg",info );
                    startActivity( mIntent );
                }
            }
        } );

        mSearchEdit.setOnFocusChangeListener( new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange( View view, boolean hasfouce )
            {
                // The cancel button is visible only while the search box has focus.
                if(hasfouce)
                {
                    mCancel.setVisibility( View.VISIBLE );
                }else {
                    mCancel.setVisibility( View.GONE );
                }
            }
        } );
        mSearchEdit.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count,
                                           int after )
            {
            }
            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {

            }
            @Override
            public void afterTextChanged( Editable s )
            {
                // Every edit re-filters. The query is uppercased so it can match symbols, which
                // getEthToken stores uppercased.
                refreshList( toUpper( s.toString() ));
            }
        } );
    }

    /**
     * Uppercases each lowercase character, copies the rest, and returns "" for null; "eth2"
     * becomes "ETH2".
     */
    public static String toUpper( String txt )
    {
        StringBuffer sb = new StringBuffer();
        if ( txt != null )
        {
            for ( int i = 0;i < txt.length();i++ )
            {
                char c = txt.charAt( i );
                if ( Character.isLowerCase( c ) )
                {
                    sb.append( Character.toUpperCase( c ) );
                } else
                {
                    sb.append( Character.toString( c ) );
                }
            }
        }
        return sb.toString();
    }

    private void refreshList( final String charSequence ) {
        // An empty query shows no rows, not the full list.
        if (StringUtil.isEmpty(charSequence))
        {
            mFilterData = new ArrayList<>();
            mAdapter = new EthTokenAdapter( mContext,mFilterData );
            mListView.setAdapter( mAdapter );
        }else {
            mFilterData= new ArrayList<>();

            // Keeps tokens whose symbol contains the query as a substring, so "US" matches "USDT"
            // and "BUSD". When mData is null or empty the adapter is not replaced, and the
            // previous rows stay on screen.
            if (mData != null && mData.size() > 0)
            {
                for (int i = 0; i < mData.size(); i++) {
                    if( mData.get( i ).getSb().contains(charSequence) )
                    {
                        mFilterData.add( mData.get( i ) );
                    }

                }
                setAddtokenRemind();
                mAdapter = new EthTokenAdapter( mContext,mFilterData );
                mListView.setAdapter( mAdapter );

            }
        }
    }

    /**
     * Lowercases each uppercase character, copies the rest, and returns "" for null. getEthToken
     * applies it to contract addresses, so "0xAbC1" is stored as "0xabc1" and address comparisons
     * see one case.
     */
    public static String exChange( String txt )
    {
        StringBuffer sb = new StringBuffer();
        if ( txt != null )
        {
            for ( int i = 0;i < txt.length();i++ )
            {
                char c = txt.charAt( i );
                if ( Character.isUpperCase( c ) )
                {
                    sb.append( Character.toLowerCase( c ) );
                } else
                {
                    sb.append( Character.toString( c ) );
                }
            }
        }
        return sb.toString();
    }

    private void getEthToken()
    {
        // Sends the number of locally stored tokens as the count query parameter: with 12 stored
        // the URL ends in "&count=12", and with none, "&count=0".
        int tokensize = 0;
        EthTokenManager tokenManager = new EthTokenManager( mContext );
        List<EthTokenModel> mData = tokenManager.getTokenLists();
        if (mData != null)
            tokensize = mData.size();
        String url = API.ETH_TOKEN_LIST+"&count="+tokensize;
        OkHttpUtils.get( url,null,new OkHttpCallback( new OkHttpCallback.OkHttpListener()
        {
            @Override
            public void onSuccess( String code,String body )
            {
                // These locals shadow the fields; the result is written to the database and
                // preferences, and the handler then reloads the list from the database.
                final List< EthTokenModel > mData = new ArrayList<>();
                final List<EthTokenModel>   mNewData = new ArrayList<>();
                List< EthTokenModel > moldData ;
                EthTokenManager tokenManager = new EthTokenManager( mContext );
                moldData = tokenManager.getTokenLists();
                try
                {
                    JSONObject jsonObject = new JSONObject( body );
                    if ( StringUtil.isEmpty( body ) )
                    {
                        return;
                    }
                    // Only code "200" fills the fetched list. Any other code leaves it empty,
                    // which then either clears the database (when nothing was stored) or changes
                    // nothing.
                    if ( jsonObject.getString( "code" ).equals( "200" ) )
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray( "data" );
                        for ( int i = 0;i < jsonArray.length();i++ )
                        {
                            JSONObject jsondata = jsonArray.getJSONObject( i );
                            EthTokenModel model = new EthTokenModel();
                            // Each field is set only when its key is present, so a missing key
                            // leaves the model's default; symbols are uppercased to match
                            // searches.
                            if (jsondata.has("symbol")) model.setSb( StringUtil.toUpper( jsondata.getString( "symbol" ) ) );
                            if (jsondata.has("decimals")) model.setP( jsondata.getString( "decimals" ) );
                            if (jsondata.has("secondname")) model.setCn( jsondata.getString( "secondname" ) );
                            if (jsondata.has("enname")) model.setEn( jsondata.getString( "enname" ) );
                            if (jsondata.has("totalsupply")) model.setNum( jsondata.getString( "totalsupply" ) );
                            if (jsondata.has("status")) model.setstaus(""+jsondata.getString( "status" ));
                            if (jsondata.has("imageurl")) model.setImgurl( jsondata.getString( "imageurl" ) );
                            if (jsondata.has( "contractaddress" )) {
                                String cAddress = exChange(jsondata.getString("contractaddress"));
                                model.setA( cAddress );
                            }
                            if (jsondata.has("balanceindex")) model.setDisplay(jsondata.getString( "balanceindex" ));

                            mData.add( model );
                        }
                    }

                    // With no stored tokens, the table is replaced by the fetched tokens as they
                    // are.
                    if (moldData == null ||moldData.size() == 0 )
                    {
                        tokenManager.clear();
                        for ( int i = 0;i < mData.size();i++ )
                        {
                            EthTokenModel newModel = mData.get( i );
                            tokenManager.insert( newModel );
                            mNewData.add( newModel );
                        }
                    }else{
                        if (mData != null && mData.size() > 0)
                        {
                            if (moldData != null && moldData.size() > 0)
                            {
                                // The table is cleared and every fetched token is reinserted,
                                // taking status and display from the stored token with the same
                                // contract address, so local choices survive a refresh. Stored
                                // tokens missing from the reply are dropped, and if two stored
                                // entries share an address, the later one wins.
                                tokenManager.clear();
                              for ( int i = 0;i < mData.size();i++ )
                              {
                                  EthTokenModel newModel = mData.get( i );
                                  for ( int j = 0;j < moldData.size();j++ )
                                  {
                                      if ( mData.get( i ).getContractAddress().equals( moldData.get( j ).getContractAddress() ) )
                                      {
                                          newModel.setStaus( moldData.get( j ).getStaus() );
                                          newModel.setDisplay(moldData.get( j ).getDisplay());
                                      }
                                  }
                                  tokenManager.insert( newModel );
                                  mNewData.add( newModel );
                              }
                            }
                        }
                    }

                    Gson gson = new Gson();
                    // mData holds the same model objects that were merged and inserted, so the
                    // JSON saved under "eth_token_msg" carries the kept status and display values.
                    String jsonstr = gson.toJson( mData );
                    SpfHelper.setParam( mContext,"eth_token_msg",jsonstr );
                    handler.sendEmptyMessage( GET_TOKEN_SUCCES );
                } catch ( JSONException e )
                {
                    e.printStackTrace();
                    handler.sendEmptyMessage( GET_TOKEN_FAIL );
                }
            }

            // Network failures send no message, so the list stays as loaded and no toast appears.
            @Override
            public void onFailure( String error )
            {
            }
        } ) );
    }

    /**
     * Span that forwards its click to the given listener, so the reminder text can reuse an
     * anonymous OnClickListener.
     */
    class Clickable extends ClickableSpan
    {
        private final View.OnClickListener mListener;
        public Clickable( View.OnClickListener listener )
        {
            mListener = listener;
        }

        @Override
        public void onClick( View v )
        {
            mListener.onClick( v );
        }
    }

    /**
     * Runs after onCreate and on every return to this screen. It rebuilds the rows from
     * getTokenDisplay so changes made elsewhere show up, replacing any search-filtered rows; mData
     * is not reloaded here.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        mFilterData = new ArrayList<>(  );
        mFilterData = tokenManager.getTokenDisplay();
        if (mFilterData != null) {
            mAdapter = new EthTokenAdapter( mContext,mFilterData );
            mListView.setAdapter( mAdapter );
        }



    }

    @Override
    protected void onDestroy()
    {
        // The identity check stops an older instance being destroyed from clearing a newer
        // instance's reference.
        if ( mActivity == this )
            mActivity = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // Only a RESULT_OK return for ADD_TOKEN_CODE reloads the rows; the null checks skip the
        // reload if the screen was not fully set up.
        if (requestCode == ADD_TOKEN_CODE && resultCode == RESULT_OK)
        {
            if(mFilterData != null && tokenManager != null && mListView != null) {
                mFilterData = new ArrayList<>();
                mFilterData = tokenManager.getTokenDisplay();
                mAdapter = new EthTokenAdapter( mContext,mFilterData );
                mListView.setAdapter( mAdapter );
            }


        }

    }
}
