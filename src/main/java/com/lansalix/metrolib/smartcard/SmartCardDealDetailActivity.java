/*
 * Shows a card's transaction list, taken either from JSON passed in the launching intent or, when
 * none is passed, fetched in the background. initView reads the intent extras, then parses or
 * requests a TradingRecordResult, and after that always creates the adapter and attaches it to the
 * list. On the fetch path the adapter starts empty and the main-thread callback fills it later
 * through setCardList. A result other than "200", a fetch error or any caught exception shows the
 * empty view.
 */
package com.lansalix.metrolib.smartcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.result.TradingRecordResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 卡交易明细列表
 */
public class SmartCardDealDetailActivity extends BaseActivity implements OnTitleBarListener {
	
	private TitleBar titleBar;
	private ListView listView;
	private ProgressBar progressBar;
	private SmartCardDealDetailListAdapter adapter;
	private List<TradingRecordResult.DataBean> dataList = null;
	private TradingRecordResult tradingRecordResult;
	private String dataJson = null;
	private String cid; // 卡编号
	/**
	 * Passed to the adapter, where it picks the label for non-recharge rows. It is 0 when the
	 * intent has no "ctype" extra.
	 */
	private byte ctype = 0; // 卡类型
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smartcard_deal_detail);
		initView();
	}
	
	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setOnTitleBarListener(this);
		progressBar = findViewById(R.id.progressBar);
		listView = (ListView) findViewById(R.id.listview1);
		try {
			ctype = getIntent().getByteExtra("ctype", (byte) 0);
			dataJson = getIntent().getStringExtra("data");
			cid = getIntent().getStringExtra("no");
			// With JSON in the "data" extra, no request is made and the progress bar is hidden at
			// once. A parse error falls to the catch and shows the empty view.
			if(!TextUtils.isEmpty(dataJson)) {
				progressBar.setVisibility(View.GONE);
				tradingRecordResult = new Gson().fromJson(dataJson, TradingRecordResult.class);
				if("200".equals(tradingRecordResult.getResult())) {
					dataList = tradingRecordResult.getData();
				} else {
					dataList = null;
					showEmpty();
				}
			} else {
				Observable.create(new ObservableOnSubscribe<TradingRecordResult>() {
					@Override
					public void subscribe(ObservableEmitter<TradingRecordResult> emitter) throws Exception {
						// Runs on an io thread, with an empty string as the first argument and cid
						// from the "no" extra. A null reply becomes an error, which the second
						// consumer turns into the empty view.
						TradingRecordResult mTripRecordWsResult = SmartCardWsManager.getInstance().tradingRecord("", cid);
						if(mTripRecordWsResult != null) {
							emitter.onNext(mTripRecordWsResult);
						} else {
							emitter.onError(new Throwable("加载失败!"));
						}
						emitter.onComplete();

					}
				}).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<TradingRecordResult>() {
					@Override
					public void accept(TradingRecordResult tripRecordWsResult) throws Exception {
						progressBar.setVisibility(View.GONE);
						if("200".equals(tripRecordWsResult.getResult())) {
							// The adapter is created later in initView, but this callback is
							// delivered on the main thread. It therefore cannot run before
							// initView returns, by which time the adapter exists.
							adapter.setCardList(tripRecordWsResult.getData());
						} else {
							showEmpty();
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						progressBar.setVisibility(View.GONE);
						showEmpty();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			dataList = null;
			showEmpty();
		}
		// dataList is still null on the fetch path and after a failure. The adapter replaces null
		// with an empty list, so no rows show until data arrives.
		adapter = new SmartCardDealDetailListAdapter(this, dataList, ctype);
		listView.setAdapter(adapter);
		adapter.setCardList(dataList);
	}
	
	@Override
	public void onLeftClick(View v) {
		finish();
	}

	@Override
	public void onRightClick(View v) {
	}

	@Override
	public void onTitleClick(View v) {
	}

}
