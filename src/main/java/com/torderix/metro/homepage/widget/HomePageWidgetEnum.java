/*
 * Maps each home-page section to the code that builds its list row. Every constant overrides
 * getView to inflate its own layout into the given parent and wrap the result in a matching
 * RecyclerView.ViewHolder subclass. The type parameter T is taken from the caller's assignment,
 * while each constant declares its concrete holder type as the return type. Nothing is cached, so
 * each call creates a new view and a new holder.
 */
package com.torderix.metro.homepage.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.R;
import com.torderix.metro.homepage.ADViewHolder;
import com.torderix.metro.homepage.MainModuleHolder;
import com.torderix.metro.homepage.NewsModuleHolder;
import com.torderix.metro.homepage.NoticeModuleHolder;
import com.torderix.metro.homepage.TravelModuleHolder;
import com.torderix.metro.homepage.ViewHolder;
import com.torderix.metro.homepage.ViewPageModuleViewHolder;

/**
 * 首页widget管理枚举类
 */
public enum HomePageWidgetEnum {

    MENU_MODULE {
        @Override
        public ViewPageModuleViewHolder getView(ViewGroup parent) {
            // Passing false for attachToRoot lets the RecyclerView attach the row itself later;
            // the parent is still used to resolve the layout parameters of the inflated root.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_menu_module, parent, false);
            return new ViewPageModuleViewHolder(parent.getContext(), view);
        }
    }, AD_MODULE {
        @Override
        public ADViewHolder getView(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_ad_module, parent, false);
            return new ADViewHolder(parent.getContext(), view);
        }
    }, NOTICE_MODULE {
        @Override
        public NoticeModuleHolder getView(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_notice_module, parent, false);
            return new NoticeModuleHolder(parent.getContext(), view);
        }
    }, TRAVEL_MODULE {
        @Override
        public TravelModuleHolder getView(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_travel_module, parent, false);
            // Unlike the menu, ad, notice and top-menu holders, this holder gets only the view and
            // no context; the news and bottom holders are built the same way.
            return new TravelModuleHolder(view);
        }
    }, TOP_MENU_MODULE {
        @Override
        public MainModuleHolder getView(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_main_module, parent, false);
            return new MainModuleHolder(parent.getContext(), view);
        }
    }, NEWS_MODULE {
        @Override
        public NewsModuleHolder getView(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_news_module, parent, false);
            return new NewsModuleHolder(view);
        }
    }, BOTTOM_MODULE {
        @Override
        public ViewHolder getView(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_bottom_view, parent, false);
            return new ViewHolder(view);
        }
    };


    /**
     * The caller chooses T through its assignment, so whatever it assigns to must be a type the
     * constant's holder can be cast to.
     */
    public abstract <T extends RecyclerView.ViewHolder> T getView(ViewGroup parent);
}
