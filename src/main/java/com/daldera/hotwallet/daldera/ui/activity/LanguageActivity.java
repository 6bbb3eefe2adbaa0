/*
 * Lets the user pick Chinese or English for the app. On creation it reads the stored choice under
 * "lauguage_key" and shows the mark beside the matching row. Choosing a row stores the new code,
 * closes any open settings and main screens through their static references, and applies the
 * locale to this app's resources. It then starts a fresh main screen and closes itself, so the
 * screens are rebuilt in the new language. Code 0 and any unknown value are treated like 1,
 * Chinese.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.utils.SpfHelper;

import java.util.Locale;

public class LanguageActivity extends BaseActivity {

    private RelativeLayout mBack;
    private TextView tvTitle;
    private RelativeLayout mChinese;
    private RelativeLayout mEnglish;
    private Context mContext;
    private Intent intent = null;
    private ImageView mCn;
    private ImageView mEn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mBack = (RelativeLayout) findViewById(R.id.tv_back);
        mChinese = (RelativeLayout) findViewById(R.id.btn_languages_chinese);
        mChinese = (RelativeLayout) findViewById(R.id.btn_languages_chinese);
        mEnglish = (RelativeLayout) findViewById(R.id.btn_languages_english);
        mCn = (ImageView) findViewById(R.id.img_cn) ;
        mEn = (ImageView) findViewById(R.id.img_en);

        // 0: default, 1: simplified Chinese, 2: English
        int id = (int) SpfHelper.getParam(this,"lauguage_key",0);
        // Only code 2 shows the English mark; 0, 1 and any other stored value show the Chinese
        // mark.
        switch (id){
            case 0:
                mCn.setVisibility(View.VISIBLE);
                mEn.setVisibility(View.GONE);
                break;
            case 1:
                mCn.setVisibility(View.VISIBLE);
                mEn.setVisibility(View.GONE);
                break;
            case 2:
                mCn.setVisibility(View.GONE);
                mEn.setVisibility(View.VISIBLE);
                break;
            default:
                mCn.setVisibility(View.VISIBLE);
                mEn.setVisibility(View.GONE);
                break;
        }
        tvTitle.setText(getResources().getString(R.string.text_choice_language));
    }

    private void initData() {
        mChinese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is saved before restarting so the choice persists; 1 means simplified
                // Chinese here and 2 English.
                SpfHelper.setParam(mContext,"lauguage_key", 1);
                // Closing the existing settings and main screens keeps them from showing
                // old-language text behind the new main screen.
                if(SettingActivity.mActivity != null){
                    SettingActivity.mActivity.finish();
                }
                if (MainActivity.mainActivity != null){
                    MainActivity.mainActivity.finish();
                }
                setLanguage(1);
                intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                LanguageActivity.this.finish();
            }
        });
        mEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpfHelper.setParam(mContext,"lauguage_key", 2);
                if (SettingActivity.mActivity != null){
                    SettingActivity.mActivity.finish();
                }
                if (MainActivity.mainActivity != null){
                    MainActivity.mainActivity.finish();
                }
                setLanguage(2);
                intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                LanguageActivity.this.finish();
            }
        });
        // Back only closes this screen; the stored language is left unchanged.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageActivity.this.finish();
            }
        });
    }

    /**
     * Records the code in Constant.LOCAL_LANGUAGE and rewrites the locale of this app's resource
     * configuration. For example, 2 selects English, while 0, 1 or any other value selects
     * simplified Chinese. Screens already drawn keep their text until they are recreated.
     */
    private void setLanguage(int language) {
        Constant.LOCAL_LANGUAGE = language;
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        switch (language) {
            case 0:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 1:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                config.locale = Locale.ENGLISH;
                break;
            default:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
        }
        // updateConfiguration applies the changed locale with the current display metrics, so
        // strings loaded afterwards come from the chosen language.
        resources.updateConfiguration(config, dm);
    }

}
