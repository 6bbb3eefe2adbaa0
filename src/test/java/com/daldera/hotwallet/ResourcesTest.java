package com.daldera.hotwallet;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.daldera.hotwallet.daldera.view.SwipeLayout;
import com.daldera.hotwallet.hotwallet.util.SeedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The layouts, strings and assets the screens load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    private Context themed() {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    @Test
    public void everyLayoutInflatesWithTheIdsItsClassesBind() throws Exception {
        Context ctx = themed();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        List<String> failed = new ArrayList<>();
        // the app's own layouts (R.layout also holds those of appcompat and pulltorefresh)
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(ctx), false);
            } catch (Throwable e) {
                failed.add(name + ": " + e);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());

        // Two activities bind each of these layouts through ButterKnife: each id of both is needed.
        View ripple = inflater.inflate(R.layout.activity_balance_ripple, null);
        for (int id : new int[]{R.id.tv_back, R.id.add_qr, R.id.right_img, R.id.btn_title_right, R.id.ll_header,
                R.id.balance_str, R.id.ll_alter_send, R.id.reduce_qr, R.id.tv_page, R.id.tx_trans_amount}) {
            assertNotNull(ripple.findViewById(id));
        }
        assertEquals(R.id.activity_balance, ripple.getId());
        View tokens = inflater.inflate(R.layout.activity_ethtoken_list, null);
        for (int id : new int[]{R.id.token_list, R.id.search_edit, R.id.cancel_text, R.id.search_text, R.id.to_add_token}) {
            assertNotNull(tokens.findViewById(id));
        }
        // The contact row's swipe menu holds the edit and the delete button, in that order.
        SwipeLayout row = (SwipeLayout) inflater.inflate(R.layout.item_listview, null).findViewById(R.id.swipelayout);
        assertEquals(2, ((LinearLayout) row.getDeleteView()).getChildCount());
        // Numbers, Chinese and a third (English) choice for the seed words.
        RadioGroup group = (RadioGroup) inflater.inflate(R.layout.fragment_restore_new, null).findViewById(R.id.rl_group);
        assertEquals(3, group.getChildCount());
    }

    @Test
    public void seedWordsConvertBetweenTheBip39Lists() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(2048, SeedUtil.getWordList(app, 0).size());
        assertEquals(2048, SeedUtil.getWordList(app, 1).size());
        // "abandon" and "zoo" are the first and last English words, "的" and "歇" the Chinese ones.
        assertEquals("的 歇 ", SeedUtil.seedToaChinese(app, "abandon zoo"));
        assertEquals("abandon zoo ", SeedUtil.seedToEnglish(app, "的 歇"));
    }
}
