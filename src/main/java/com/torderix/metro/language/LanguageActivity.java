/*
 * Shows a screen for choosing the app language from a fixed two-entry list and applies the choice
 * through LocaleUtil. onCreate sets up the top bar, builds the list, and hands that same list to
 * the adapter. A tap reads the entry at the tapped position and passes its locale tag to
 * LocaleUtil.applyUserLocale. When a row is bound, the adapter compares each entry's tag with
 * LocaleUtil.getUserLocale and shows the check mark only on the entry that matches.
 */
package com.torderix.metro.language;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torderix.R;
import com.torderix.R2;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.uikit.BwtTopBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends BaseActivity {

    @BindView(R2.id.topbar_header)
    BwtTopBarView topbarHeader;
    @BindView(R2.id.rv_language)
    RecyclerView mRvLanguage;
    private List<Language> languages;
    private LanguageAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.language_activity_language;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.langugae_select_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // topbarHeader is used right after super.onCreate, so its view binding must already be in
        // place when that call returns.
        topbarHeader.setTitle(getPageTitle());
        topbarHeader.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                LanguageActivity.this.finish();
            }

            @Override
            public void onClickRight() {

            }
        });

        // The order of this list sets the row order, and the click handler looks up entries by row
        // position in this same list, so the two must stay the same object.
        languages = new ArrayList<>();
        languages.add(new Language(getString(R.string.langugae_item_zh), "zh-CN"));
        languages.add(new Language(getString(R.string.langugae_item_en), "en-US"));

        mRvLanguage.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LanguageAdapter(languages);
        mRvLanguage.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Language language = languages.get(position);
                // Only the selected tag, such as "en-US" for the second row, is passed on. This
                // method does not itself refresh the check marks or close the screen.
                LocaleUtil.applyUserLocale(LanguageActivity.this, language.locale);
            }
        });
    }


    /**
     * show holds the text shown in the row and locale holds the tag that is stored and compared.
     * The constructor takes them in the order (show, locale), the reverse of how the fields are
     * declared.
     */
    static class Language {

        String locale;
        String show;

        Language(String show, String locale) {
            this.show = show;
            this.locale = locale;
        }
    }

    private static class LanguageAdapter extends BaseQuickAdapter<Language, BaseViewHolder> {

        LanguageAdapter(List<Language> languages) {
            super(R.layout.language_item_language, languages);
        }

        @Override
        protected void convert(BaseViewHolder helper, Language item) {
            helper.setText(R.id.language_tv_content,item.show);
            // TextUtils.equals also treats two nulls as equal. For example, if the stored locale
            // is "en-US", only the English row shows its check mark, and if it matches neither
            // tag, no row shows one.
            if (TextUtils.equals(LocaleUtil.getUserLocale(mContext), item.locale)) {
                helper.setVisible(R.id.language_iv_choose, true);
            } else {
                helper.setVisible(R.id.language_iv_choose, false);
            }
        }
    }
}
