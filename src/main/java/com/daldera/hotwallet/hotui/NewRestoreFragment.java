/*
 * Lets the user type or confirm a twelve-word recovery seed in a grid, checks it as a BIP39
 * mnemonic, and passes it on in a Bundle. The static SEED_TYPE and seedArray are set by the
 * newInstance factories before the fragment exists and choose the mode: English, Chinese or
 * numeric entry chosen with a radio group, or type 3, where a given seed is shown read-only.
 * onCreateView builds MyAdapter, whose cells write typed text straight into its array. The Next
 * button joins that array and runs verifyMnemonicAndProceed, which converts Chinese or numeric
 * words to English through SeedUtil, checks them with MnemonicCode, and hands the result to the
 * host activity. The host must implement WelcomeFragment.Listener, which onAttach enforces.
 */
package com.daldera.hotwallet.hotui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.CoreUtils;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.daldera.hotwallet.hotwallet.util.Keyboard;
import com.daldera.hotwallet.hotwallet.util.SeedUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.bitcoinj.crypto.MnemonicCode;
import org.bitcoinj.crypto.MnemonicException;

public class NewRestoreFragment extends Fragment {
    @Bind(R.id.btn_next)
    Button btnNext;
    @Bind(R.id.restore_message)
    TextView errorMnemonicΜessage;
    @Bind(R.id.gv_seed)
    GridView gvSeed;
    private RadioGroup rgroup;
    /**
     * Static, so every instance and the inner adapter share it; the value 3 means a preset seed is
     * shown and locked.
     */
    private static int SEED_TYPE; // 0-eng  1-chn 2-num
    /**
     * Set by the factories and replaced with the adapter's array each time Next is pressed.
     */
    private static String[] seedArray;

    @Bind(R.id.bip39_info)
    TextView tvNotice;
    private MyAdapter adapter;
    private List<String> cnWordList;
    private List<String> enWordList;

    /**
     * Blank entry: twelve empty slots and no arguments Bundle, because it delegates with a null
     * seed.
     */
    public static NewRestoreFragment newInstance(int type){
        SEED_TYPE = type;
        seedArray = new String[12];
        return newInstance(null);
    }

    /**
     * Splitting on single spaces makes the grid as long as the word count, and a null seed throws
     * a NullPointerException. The seed itself is not stored in the arguments.
     */
    public static NewRestoreFragment newInstance(int type, String seed){
        SEED_TYPE = type;
        seedArray = seed.split(" ");
        return newInstance(null);
    }


    /**
     * Only a non-null seed goes into the arguments under "seed"; verifyMnemonicAndProceed later
     * reuses this Bundle and overwrites that key.
     */
    public static NewRestoreFragment newInstance(@Nullable String seed) {
        NewRestoreFragment fragment = new NewRestoreFragment();
        if (seed != null) {
            Bundle args = new Bundle();
            args.putString("seed", seed);
            fragment.setArguments(args);
        }
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    LinearLayout llContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restore_new, container, false);
        ButterKnife.bind(this, view);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        // List 1 is kept as cnWordList and list 0 as enWordList; validateSeedword picks between
        // them by SEED_TYPE.
        cnWordList = SeedUtil.getWordList(getActivity(), 1);
        enWordList = SeedUtil.getWordList(getActivity(), 0);
        IntroActivity.isCreat = false;
        rgroup = (RadioGroup)view.findViewById(R.id.rl_group);
        // Preset mode: the radio group is hidden and the grid is filled from the words given to
        // the factory.
        if(SEED_TYPE == 3){
            rgroup.setVisibility(View.GONE);
            tvNotice.setText(getString(R.string.seed_restore));
            initGrid(seedArray);
        }else {
            // Any other type starts with twelve empty cells. Each radio change builds a new empty
            // adapter, so words typed so far are dropped.
            initGrid();
            rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                    switch (id) {
                        case R.id.rl_num:
                            SEED_TYPE = 2;
                            initGrid();
                            break;
                        case R.id.rl_cn:
                            SEED_TYPE = 1;
                            initGrid();
                            break;
                        // Any other checked id maps to type 0.
                        default:
                            SEED_TYPE = 0;
                            initGrid();
                            break;
                    }
                }
            });
        }


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder sb = new StringBuilder();
                // Reads the adapter's live array, which the cell text watchers fill. Each word is
                // followed by one space, so the string ends in a space that is trimmed before it
                // is stored.
                seedArray = adapter.getSeedArray();
                for(String mStr : seedArray){
                    sb.append(mStr).append(" ");
                }
                verifyMnemonicAndProceed(sb.toString());
            }
        });

        return view;
    }

    /**
     * The grid wraps the given array itself, so edits in the cells write into it.
     */
    void initGrid(String[] seedArray){
        adapter = new MyAdapter(getActivity(),seedArray);
        gvSeed.setAdapter(adapter);
    }

    void initGrid(){
        adapter = new MyAdapter(getActivity(),null);
        gvSeed.setAdapter(adapter);
    }

    /**
     * verifyMnemonic converts only its own copy, so the conversion is repeated here to store
     * English words. Type 3 converts by detecting the script alone. The other types convert only
     * when the detected script matches the selected type; for example, numeric words under type 0
     * stay numeric and have already failed the check.
     */
    private void verifyMnemonicAndProceed(String s) {
        Keyboard.hideKeyboard(getActivity());
        if (verifyMnemonic(s)) {
            // Reuses the factory's arguments when they exist, so that Bundle also carries the
            // result.
            Bundle arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            if(SEED_TYPE == 3){
                if (SeedUtil.isChinese(s)) {
                    s = SeedUtil.seedToEnglish(getActivity(), s);
                } else if (SeedUtil.isNumber(s)) {
                    s = SeedUtil.seedNumToEnglish(getActivity(), s);
                }
            }else {
                if (SeedUtil.isChinese(s) && SEED_TYPE == 1) {
                    s = SeedUtil.seedToEnglish(getActivity(), s);
                } else if (SeedUtil.isNumber(s) && SEED_TYPE == 2) {
                    s = SeedUtil.seedNumToEnglish(getActivity(), s);
                }
            }
            arguments.putString("seed", s.trim());
            // After onDetach the listener is null and the result is dropped.
            if (listener != null) listener.onSeedVerified(arguments);
        }else {
            setError(errorMnemonicΜessage, R.string.seed_error);
        }
    }

    /**
     * Returns true only if the converted words pass bitcoinj's MnemonicCode check, which rejects
     * unknown words, wrong word counts and bad checksums. As a side effect it also shows or hides
     * the error view.
     */
    private boolean verifyMnemonic(String s) {
        if(SEED_TYPE == 3){
            if (SeedUtil.isChinese(s)) {
                s = SeedUtil.seedToEnglish(getActivity(), s);
            } else if (SeedUtil.isNumber(s)) {
                s = SeedUtil.seedNumToEnglish(getActivity(), s);
            }
        }else {
            if (SeedUtil.isChinese(s) && SEED_TYPE == 1) {
                s = SeedUtil.seedToEnglish(getActivity(), s);
            } else if (SeedUtil.isNumber(s) && SEED_TYPE == 2) {
                s = SeedUtil.seedNumToEnglish(getActivity(), s);
            }
        }
        boolean isRight = false;
        if (StringUtil.isEmpty(s)) {
            setError(errorMnemonicΜessage, R.string.seed_error);
        } else {
            ArrayList<String> words = CoreUtils.parseMnemonic(s);
            try {
                MnemonicCode.INSTANCE.check(words);
                clearError(errorMnemonicΜessage);
                isRight = true;
            } catch (MnemonicException.MnemonicChecksumException | MnemonicException.MnemonicWordException e) {
                setError(errorMnemonicΜessage, R.string.seed_error);
            } catch (MnemonicException e) {
                String msg = getString(R.string.seed_error);
                setError(errorMnemonicΜessage, msg);
            }
        }
        return isRight;
    }

    /**
     * Formats the string resource with formatArgs before it is shown.
     */
    private void setError(TextView errorView, int messageId, Object... formatArgs) {
        setError(errorView, getResources().getString(messageId, formatArgs));
    }

    private void setError(TextView errorView, String message) {
        errorView.setText(message);
        showError(errorView);
    }

    private void showError(TextView errorView) {
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the view; the old text stays until the next setError.
     */
    private void clearError(TextView errorView) {
        errorView.setVisibility(View.GONE);
    }


    /**
     * Shows one editable cell per array slot and keeps the array by reference, so getSeedArray
     * returns the same array that the cells edit.
     */
    class MyAdapter extends BaseAdapter {

        String[] seedArr;
        Context context;
        LayoutInflater inflater;

        MyAdapter(Context context, String[] array) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // A null array gives twelve empty cells; a given array is kept as is, so the cell
            // count follows its length.
            if(array!=null){
                this.seedArr = array;
            } else {
                this.seedArr = new String[12];
            }
        }

        @Override
        public int getCount() {
            return seedArr.length;
        }

        @Override
        public Object getItem(int posision) {
            return seedArr[posision];
        }

        @Override
        public long getItemId(int posision) {
            return posision;
        }

        /**
         * Replaces the backing array and redraws the grid.
         */
        public void update(String[] array){
            this.seedArr = array;
            this.notifyDataSetChanged();
        }

        public String[] getSeedArray(){
            return this.seedArr;
        }

        @Override
        public View getView(int posision, View view, ViewGroup viewGroup) {
            // Inflates a new cell on every call instead of reusing the recycled view, so listeners
            // never carry over from one position to another.
            View _view = inflater.inflate(R.layout.item_restore_seed,viewGroup,false);
            final EditText editText = (EditText)_view.findViewById(R.id.et_item);
            // Input rules follow SEED_TYPE: Chinese cells take one character, numeric cells take
            // digits up to four characters, and preset cells cannot be edited.
            if(SEED_TYPE == 1 && SEED_TYPE == 1){
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            }else if(SEED_TYPE == 2 && SEED_TYPE == 2){
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            }else if(SEED_TYPE == 3){
                editText.setEnabled(false);
            }
            // A null or empty slot shows a blank cell.
            if(TextUtils.isEmpty(seedArr[posision])){
                editText.setText("");
            }else {
                editText.setText(""+seedArr[posision]);
            }
            // When the cell loses focus, a non-empty word turns white if it is valid for the
            // current type and red otherwise; an empty cell is left unchanged.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(!b){
                        String myWord = editText.getText().toString();
                        if(!TextUtils.isEmpty(myWord)){
                            if(validateSeedword(myWord)){
                                editText.setTextColor(Color.WHITE);
                            }else {
                                editText.setTextColor(Color.RED);
                            }
                        }
                    }
                }
            });
            // Final copy so the watcher below can capture the slot index.
            final int position = posision;
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Each edit goes straight into the slot, and the colour resets to white until
                    // the next focus-loss check.
                    seedArr[position] = charSequence.toString();
                    editText.setTextColor(Color.WHITE);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            return _view;
        }
    }

   /**
    * An empty word is invalid. Type 1 checks cnWordList, type 2 checks the numeric range, and
    * every other type, including 3, checks enWordList with an exact, case-sensitive match.
    */
   private boolean validateSeedword(String word){
        boolean isRight = false;
       if(!TextUtils.isEmpty(word)){
           switch (SEED_TYPE){
               case 1:
                   if(cnWordList.contains(word))isRight = true;
                   break;
               case 2:
                   isRight = validateNumWord(word);
                   break;
               default:
                   if(enWordList.contains(word))isRight = true;
                   break;
           }
       }
       return isRight;
   }

   /**
    * Accepts integers from 1000 to 3046 inclusive. For example, "0999" parses to 999 and fails,
    * "1000" passes, and non-numeric text throws, is caught, and gives false.
    */
   private boolean validateNumWord(String word){
        boolean isRight = false;
        try{
          int number = Integer.parseInt(word);
            if(number>999 && number < 3047){
                isRight = true;
            }
        }catch (Exception e){

        }
        return isRight;
   }



    /**
     * The host activity must implement WelcomeFragment.Listener; otherwise the cast is rethrown
     * with a message naming the host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (WelcomeFragment.Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + WelcomeFragment.Listener.class);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no result is sent to a detached activity.
        listener = null;
    }

    private WelcomeFragment.Listener listener;

    private void setHeader(View view) {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields through the generated ViewBinder.
        ButterKnife.unbind(this);
    }
}
