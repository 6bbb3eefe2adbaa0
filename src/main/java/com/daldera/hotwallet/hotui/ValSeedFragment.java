/*
 * Checks that the user has recorded their seed: the seed's words are shown shuffled in one grid,
 * and tapping them in order fills twelve slots in a second grid. The two adapters render mOldSeed
 * and mNewList, and mClickSeed records the picks. All three lists hold the same Seedmodel objects,
 * so a tapped tile's checked flag and its slot entry are one object. Once twelve words are placed,
 * they are joined, converted back to English form for the seed's type, and compared with the
 * original; a match goes to the host's WelcomeFragment.Listener. onAttach sets the listener and
 * onCreate reads the arguments before onCreateView builds the grids.
 */
package com.daldera.hotwallet.hotui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.hotwallet.model.Seedmodel;
import com.daldera.hotwallet.hotwallet.util.SeedUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * 验证助记词界面
 */
public class ValSeedFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the verified callback is skipped while it is null.
     */
    private WelcomeFragment.Listener listener;
    private String seed;
    /**
     * Values 1 and 2 select the SeedUtil conversions, used both to display the words and to
     * convert the picks back; any other value uses the seed as is.
     */
    private int type;
    private String mShowSeed;
    private GridView mOldGrid;
    private GridView mNewGrid;
    /**
     * Always twelve entries: picked words at the front, blank Seedmodel placeholders after them.
     */
    private List<Seedmodel> mNewList;
    /**
     * Source tiles in shuffled order; a checked tile has already been placed.
     */
    private List<Seedmodel> mOldSeed;
    /**
     * Picks in tap order; its entries are copied into the leading slots of mNewList.
     */
    private List<Seedmodel> mClickSeed;
    SeedListAdapter mNewAdapter;
    SeedListOldAdapter mOldAdapter;
    private String mValShowSeed = "";
    private String mValRealSeed = "";

    /**
     * No arguments are attached, so seed stays null and type stays 0.
     */
    public static ValSeedFragment newInstance(){
        return newInstance(null, 0);
    }

    /**
     * The arguments bundle is created only when seed is non-null; onCreate reads it back under the
     * same keys.
     */
    public static ValSeedFragment newInstance(@Nullable String seed, int type) {

        ValSeedFragment fragment = new ValSeedFragment();
        if(seed != null){
            Bundle args = new Bundle();
            args.putString("seed", seed);
            args.putInt("seed_type", type);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            seed = getArguments().getString("seed");
            type = getArguments().getInt("seed_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_valseed, container, false);
        mOldGrid = (GridView) view.findViewById(R.id.seed_gride_has);
        mNewGrid = (GridView) view.findViewById(R.id.seed_gride_val);
        // The lists are created before initData, which fills them and hands them to the adapters.
        mOldSeed = new ArrayList<>();
        mNewList = new ArrayList<>();
        mClickSeed = new ArrayList<>();
        initData();
        return view;
    }

    private void initData() {

        if (type == 1) {
            mShowSeed = SeedUtil.seedToaChinese(getActivity(), seed);//获取中文
        } else if (type == 2) {
            mShowSeed = SeedUtil.seedToNumber(getActivity(), seed);//获取数字
        } else {
            mShowSeed = seed;//英文
        }

        // Placeholders for the twelve answer slots. The click handlers overwrite them in place
        // rather than resizing the list.
        for (int i = 0; i < 12; i++) {
            Seedmodel model = new Seedmodel();
            model.setSeed("");
            model.setCheck(false);
            mNewList.add(model);
        }
        mNewAdapter = new SeedListAdapter(getActivity(), mNewList);
        mNewGrid.setAdapter(mNewAdapter);

        // Words are split on single spaces, and each becomes its own tile, so a repeated word
        // yields two separate tiles.
        String[] mSeedData = mShowSeed.split(" ");
        for (int i = 0; i < mSeedData.length; i++) {
            Seedmodel model = new Seedmodel();
            model.setCheck(false);
            model.setSeed(mSeedData[i]);
            mOldSeed.add(model);
        }
        // Shuffled so the source grid does not list the words in seed order.
        Collections.shuffle(mOldSeed);

        mOldAdapter = new SeedListOldAdapter(getActivity(), mOldSeed);
        mOldGrid.setAdapter(mOldAdapter);
        mOldGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Ignores taps beyond the list and taps on tiles that are already placed.
                if (mOldSeed.size() > i) {

                    if (!mOldSeed.get(i).isCheck()) {
                        mOldSeed.get(i).setCheck(true);
                        mOldAdapter.notifyDataSetChanged();


                        mClickSeed.add(mOldSeed.get(i));

                        if (mClickSeed != null) {//更新新助记词

                            // Rewrites slots 0 to size-1 from mClickSeed. For example, the third
                            // pick lands in slot 2, while slots from 3 on keep their placeholders.
                            for (int j = 0; j < mClickSeed.size(); j++) {
                                mNewList.set(j, mClickSeed.get(j));
                            }
                            mNewAdapter.notifyDataSetChanged();
                        }

                        //校验
                        if (mClickSeed.size() == 12) {

                            // Rebuilds the phrase from the picks, joined by single spaces, with no
                            // trailing space.
                            mValShowSeed = "";
                            for (int j = 0; j < mClickSeed.size(); j++) {

                                if (j == mClickSeed.size() - 1) {
                                    mValShowSeed += mClickSeed.get(j).getSeed();
                                } else {
                                    mValShowSeed += mClickSeed.get(j).getSeed() + " ";
                                }

                            }
                            if (type == 1) {
                                mValRealSeed = SeedUtil.seedToEnglish(getActivity(), mValShowSeed);//中文转英文
                            } else if (type == 2) {
                                mValRealSeed = SeedUtil.seedNumToEnglish(getActivity(), mValShowSeed);//数字转英文
                            } else {
                                mValRealSeed = mValShowSeed;//英文
                            }

                            //验证结果
                            if (seed.equals(mValRealSeed) || (seed + " ").equals(mValRealSeed)) {

                                // The seed is put into the fragment's own arguments bundle, which
                                // is then handed to the listener.
                                Bundle args = getArguments();
                                args.putString("seed", seed);


                                if (listener != null) {
                                    listener.onSeedVerified(args);
                                }

                            }

                        }
                    }
                }
            }
        });
        mNewGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a filled slot, or the first empty one, clears that slot and every later
                // one; taps further right are ignored. For example, with five picks, tapping slot
                // 2 keeps slots 0 and 1, blanks 2 to 11, leaves mClickSeed with two entries and
                // unchecks the three removed source tiles.
                if (mClickSeed != null && i <= mClickSeed.size()) {

                    List<Seedmodel> mstayList = new ArrayList<>();
                    List<Seedmodel> mRemoveList = new ArrayList<>();

                    for (int j = 0; j < mNewList.size(); j++) {
                        if (j >= i) {
                            mRemoveList.add(mNewList.get(j));
                            // These are fresh placeholder objects, so they never match a source
                            // tile in the identity check below.
                            Seedmodel model = new Seedmodel();
                            model.setCheck(false);
                            model.setSeed("");
                            mNewList.set(j, model);
                        } else {
                            mstayList.add(mNewList.get(j));
                        }

                    }

                    mClickSeed.clear();
                    for (int j = 0; j < mstayList.size(); j++) {
                        mClickSeed.add(mstayList.get(j));
                    }
                    mNewAdapter.notifyDataSetChanged();

                    //移除已经选择的
                    for (int j = 0; j < mOldSeed.size(); j++) {
                        // Unchecks only the source tiles that are themselves among the removed
                        // picks.
                        for (int k = 0; k < mRemoveList.size(); k++) {
                            // The identity comparison works because the slots hold the very
                            // Seedmodel objects taken from mOldSeed.
                            if (mOldSeed.get(j) == mRemoveList.get(k)) {
                                mOldSeed.get(j).setCheck(false);
                            }
                        }
                    }
                    mOldAdapter.notifyDataSetChanged();

                }

            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement WelcomeFragment.Listener; otherwise attaching fails with a
        // ClassCastException that names the context.
        try {
            listener = (WelcomeFragment.Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + WelcomeFragment.Listener.class);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches a host the fragment has left.
        listener = null;
    }

    /**
     * Renders the twelve answer slots from mNewList. It keeps the list reference, so in-place
     * changes appear after notifyDataSetChanged.
     */
    class SeedListAdapter extends BaseAdapter {

        private List<Seedmodel> items = new ArrayList<Seedmodel>();

        private Context context;
        private LayoutInflater inflater;

        public SeedListAdapter(Context context, List<Seedmodel> items) {
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_val_seed, null);
                holder = new ViewHolder();
                holder.seed = (TextView) convertView
                        .findViewById(R.id.seed_tv);
                holder.line = convertView.findViewById(R.id.line_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Seedmodel model = items.get(position);

            // Hides the divider at positions 2, 5, 8 and 11 and shows it elsewhere. Both branches
            // set it because convertView may be recycled.
            if(position != 0){
                if(position%3 == 2){
                    holder.line.setVisibility(View.GONE);
                }else{
                    holder.line.setVisibility(View.VISIBLE);
                }
            }else{
                holder.line.setVisibility(View.VISIBLE);
            }

            holder.seed.setText(model.getSeed());
            return convertView;
        }

        class ViewHolder {
            TextView seed;

            View line;
        }

    }

    /**
     * Renders the shuffled source tiles, colouring each by whether it has already been placed.
     */
    class SeedListOldAdapter extends BaseAdapter {

        private List<Seedmodel> items = new ArrayList<Seedmodel>();

        private Context context;
        private LayoutInflater inflater;

        public SeedListOldAdapter(Context context, List<Seedmodel> items) {
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_get_seed, null);
                holder = new ViewHolder();
                holder.seed = (TextView) convertView
                        .findViewById(R.id.seed_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Seedmodel model = items.get(position);
            holder.seed.setText(model.getSeed());

            // Both states set a colour, so a recycled view never keeps the previous tile's colour.
            if (model.isCheck()) {
                holder.seed.setTextColor(getResources().getColor(R.color.color_blue));
            } else {
                holder.seed.setTextColor(getResources().getColor(R.color.white));
            }


            return convertView;
        }

        class ViewHolder {
            TextView seed;
        }

    }
}
