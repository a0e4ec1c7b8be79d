/*
 * Binds each home-page module group to one of ten item layouts, chosen by the view type the base
 * adapter reports for that group, and wires click handling into the widget bound for it. Menu and
 * card widgets share one click listener: it records a statistic for the tapped module item, then
 * either posts a scan permission event on the EventBus or hands the item to RouterUtil for
 * navigation. Ad banners read their ads from CacheHelper by the group's ad id and send clicks to
 * onAdClick, which logs the click and navigates by the ad's jump link. News rows navigate straight
 * to the tapped entry's URL.
 */
package com.torderix.metro.homepage.changchun;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.basebiz.api.entity.NewsEntity;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.api.cache.CacheHelper;
import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.newui.AdBanner;
import com.torderix.metro.bwtadui.newui.AdSingleBanner;
import com.torderix.metro.homepage.common.util.permission.PermissionEventV3;
import com.torderix.msx.uiwidget.components.OnListItemClickListener;
import com.torderix.msx.uiwidget.components.couple.BwtCoupleView;
import com.torderix.msx.uiwidget.components.menu.BwtMenuContainer;
import com.torderix.msx.uiwidget.components.menu.MenuViewBinder;
import com.torderix.msx.uiwidget.components.news.NewsView;
import com.torderix.msx.uiwidget.components.quarter.BwtQuarterView;
import com.torderix.msx.uiwidget.components.slide.BwtSlideView;
import com.torderix.msx.uiwidget.components.treble.BwtTrebleIView;
import com.torderix.msx.uiwidget.utils.MenuTransformer;
import com.torderix.router.Router;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContainerAdapter extends BaseMultiItemQuickAdapter<ModuleGroupV3, BaseViewHolder> {

    /**
     * Registers the layout for each view type. Types 2, 3 and 4 share the menu layout and differ
     * only in how convert configures the menu container.
     */
    public ContainerAdapter(@Nullable List<ModuleGroupV3> data) {
        super(data);
        addItemType(1, R.layout.hp_home_newui_container_banner);
        addItemType(2, R.layout.hp_home_newui_container_menu);
        addItemType(3, R.layout.hp_home_newui_container_menu);
        addItemType(4, R.layout.hp_home_newui_container_menu);
        addItemType(5, R.layout.hp_home_newui_container_singe);
        addItemType(6, R.layout.hp_home_newui_container_ad_two);
        addItemType(7, R.layout.hp_home_newui_container_ad_three);
        addItemType(8, R.layout.hp_home_newui_container_ad_four);
        addItemType(9, R.layout.hp_home_newui_container_ad_fives);
        addItemType(10, R.layout.hp_home_newui_container_news);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModuleGroupV3 item) {
        // A new listener is built on each convert call and captures this group. The reported
        // position indexes item.getItemList() directly, so every widget using it must report
        // positions in the order of the group's own item list.
        OnListItemClickListener itemClickListener = new OnListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ModuleItemV3 module = item.getItemList().get(position);
                Util.addStatistics(module.getItemCode());
                // An item whose URL is exactly this scan address is not routed here. It is posted
                // as a PermissionEventV3 tagged "scan" for an EventBus subscriber to handle, while
                // any other URL goes to RouterUtil.
                if (TextUtils.equals("msx://m.torderix.com/scan/index", module.getItemUrl())) {
                    EventBus.getDefault().post(new PermissionEventV3("scan", module));
                } else {
                    RouterUtil.navigateByModuleItemV3(mContext, module);
                }
            }
        };
        // Passed to every MenuViewBinder below. A group with 4 items gives false and one with 5
        // gives true; a null item list also gives false.
        boolean isMenuSquare = item.getItemList() != null && item.getItemList().size() >= 5;
        switch (helper.getItemViewType()) {
            case 1: {
                AdBanner adBanner = helper.getView(R.id.banner);
                // The click listener indexes this same captured list, so a clicked position maps
                // to the ad that setAdData received.
                final List<AdvertInfo> ads = CacheHelper.getAdListFromMap(item.getAdsId());
                adBanner.setAdData(ads);
                adBanner.setItemClickListener(new OnListItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        AdvertInfo advertInfo = ads.get(position);
                        onAdClick(advertInfo);
                    }
                });
                break;
            }
            case 2: {
                BwtMenuContainer menuContainer = helper.getView(R.id.menu_container);
                // Case 2 uses the big-icon item layout with container mode 0, and case 3 uses the
                // small-icon layout with mode 1.
                menuContainer.setData(item.getItemList(),
                        new MenuViewBinder(R.layout.uibiz_menu_item_big_icon, isMenuSquare, itemClickListener),
                        0);
                break;
            }
            case 3: {
                BwtMenuContainer menuContainer = helper.getView(R.id.menu_container);
                menuContainer.setData(item.getItemList(),
                        new MenuViewBinder(R.layout.uibiz_menu_item_small_icon, isMenuSquare, itemClickListener),
                        1);
                break;
            }
            case 4: {
                BwtMenuContainer menuContainer = helper.getView(R.id.menu_container);
                // Clicks from this menu are resolved against the list returned by
                // MenuTransformer.transform, not against item.getItemList(), so the shared
                // itemClickListener cannot be reused here. setData still receives the
                // untransformed list, and the click body otherwise repeats the shared listener.
                final List<ModuleItemV3> modules = MenuTransformer.transform(item.getItemList(), 2);
                menuContainer.setData(item.getItemList(),
                        new MenuViewBinder(R.layout.uibiz_menu_item_big_icon, isMenuSquare, new OnListItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                ModuleItemV3 module = modules.get(position);
                                Util.addStatistics(module.getItemCode());
                                if (TextUtils.equals("msx://m.torderix.com/scan/index", module.getItemUrl())) {
                                    EventBus.getDefault().post(new PermissionEventV3("scan", module));
                                } else {
                                    RouterUtil.navigateByModuleItemV3(mContext, module);
                                }
                            }
                        }),
                        2);
                break;
            }
            case 5: {
                AdSingleBanner adSingleBanner = helper.getView(R.id.singe_banner);
                final List<AdvertInfo> singleAds = CacheHelper.getAdListFromMap(item.getAdsId());
                adSingleBanner.setAdData(singleAds);
                adSingleBanner.setOnItemClickListener(new OnListItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        AdvertInfo advertInfo = singleAds.get(position);
                        onAdClick(advertInfo);
                    }
                });
                break;
            }
            case 6: {
                // Cases 6 to 9 hand the whole group to their widget and reuse the shared listener,
                // so their click positions index getItemList().
                BwtCoupleView coupleView = helper.getView(R.id.ad_two);
                coupleView.setData(item);
                coupleView.setOnListItemClickListener(itemClickListener);
                break;
            }
            case 7: {
                BwtTrebleIView trebleView = helper.getView(R.id.ad_three);
                trebleView.setData(item);
                trebleView.setOnListItemClickListener(itemClickListener);
                break;
            }
            case 8: {
                BwtQuarterView quarterView = helper.getView(R.id.ad_four);
                quarterView.setData(item);
                quarterView.setOnListItemClickListener(itemClickListener);
                break;
            }
            case 9: {
                BwtSlideView slideView = helper.getView(R.id.ad_fives);
                slideView.setData(item);
                slideView.setOnListItemClickListener(itemClickListener);
                break;
            }
            case 10: {
                NewsView newsView = helper.getView(R.id.hp_news);
                // The "show more" option is switched off before the data is set. Clicks index
                // item.getBizNews() rather than the module item list, and navigate through Router
                // by the entry's URL without passing a context.
                newsView.setShowMore(false);
                newsView.setData(item);
                newsView.setOnListItemClickListener(new OnListItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        NewsEntity newsEntity = item.getBizNews().get(position);
                        Router.getInstance().buildWithUrl(newsEntity.getUrl()).navigation();
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles a clicked ad. A null ad, or one whose jump link is null or empty, is ignored:
     * nothing is logged and no navigation happens. Otherwise a log with action code 2 and the ad's
     * ids is added before navigating.
     */
    private void onAdClick(AdvertInfo ad) {
        if (ad == null) {
            return;
        }
        String jumpLink = ad.getJumpLink();
        if (!TextUtils.isEmpty(jumpLink)) {
            TorderixAdManager.getInstance().addLogs(2,
                    ad.getAdvertisementId(), ad.getAdspaceCode(), ad.getAdMaterielId());
            if (jumpLink.contains("://")) {
                Router.getInstance().buildWithUrl(jumpLink).navigation(mContext);
            } else {
                Router.getInstance().buildWithName(jumpLink).navigation(mContext);
            }
        }
    }
}
