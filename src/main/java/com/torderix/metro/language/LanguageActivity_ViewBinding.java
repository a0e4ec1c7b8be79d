package com.torderix.metro.language;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.R;
import com.torderix.metro.uikit.BwtTopBarView;

/**
 * Binds the language page's title bar and list (ButterKnife's generated shape).
 */
public class LanguageActivity_ViewBinding implements Unbinder {
  private LanguageActivity target;

  @UiThread
  public LanguageActivity_ViewBinding(LanguageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanguageActivity_ViewBinding(LanguageActivity target, View source) {
    this.target = target;

    target.topbarHeader = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'topbarHeader'", BwtTopBarView.class);
    target.mRvLanguage = Utils.findRequiredViewAsType(source, R.id.rv_language, "field 'mRvLanguage'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbarHeader = null;
    target.mRvLanguage = null;
  }
}
