/*
 * Builds a paged drag-and-drop menu grid from a fixed table of fifteen GridItem entries held in
 * static fields. The constructor loads a saved, comma-separated order of item row numbers from the
 * ClientEngine preferences, or builds a default order. It writes that order into the shared static
 * orderedIds list, then attaches a MainMenuGridAdapter that is given this grid. refreshGrid asks
 * the adapter to reload its items and then notifies the grid. Because orderedIds is static, each
 * new instance replaces the order seen by every other instance.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.data.GridItem;

import java.util.ArrayList;
import java.util.List;

public class HPZaker extends PagedDragDropGrid {
	/**
	 * Filled once by the static block; the first GridItem argument (0 to 14) is the row number
	 * that orderedIds stores as text.
	 */
	public static List<GridItem> menuItems = null;
	/**
	 * Row numbers as strings, in display order, rebuilt by every constructor call.
	 */
	public static List<String> orderedIds = null;
	/**
	 * Preference key, turned into a new String on each read.
	 */
	public static char[] storageKey = new char[] {'M', 'A', 'I', 'N', '_', 'I', 'N', 'D', 'E', 'X', '_', 'K', 'E', 'Y', '_', '1', '_', '4', '_', '0'};
	public MainMenuGridAdapter gridAdapter;

	static {
		menuItems = new ArrayList<GridItem>();
		menuItems.add(new GridItem(0, R.drawable.transfer, "超级转账", "银行，在身边", "btnAccountTransfer", R.drawable.btn_kkzz,"main/transfer.png","main/icon_transfer.png@@main/icon_transferhover.png"));
		menuItems.add(new GridItem(1, R.drawable.credit, "信用卡还款", null,"btnCreditCard", R.drawable.btn_xykzz,"main/credit.png","main/icon_credit.png@@main/icon_credithover.png"));
		menuItems.add(new GridItem(2, R.drawable.balance, "余额查询", null,"btnBalanceEnquiry", R.drawable.btn_yecx,"main/balance.png","main/icon_balance.png@@main/icon_balancehover.png"));
		menuItems.add(new GridItem(3, R.drawable.game, "游戏充值", "娱乐，享无限","btnGame", R.drawable.btn_yxcz,"main/game.png","main/icon_game.png@@main/icon_gamehover.png"));

		menuItems.add(new GridItem(4, R.drawable.qq, "Q币充值", null,"btnQQ", R.drawable.btn_qbcz,"main/qq.png","main/icon_qq.png@@main/icon_qqhover.png"));
		menuItems.add(new GridItem(5, R.drawable._99shop, "优选商城", null,"btnShop", R.drawable.btn_shop,"main/_99shop.png","main/icon_99shop.png@@main/icon_99shophover.png"));
		menuItems.add(new GridItem(6, R.drawable.movie, "电影票", null,"btnFilm", R.drawable.btn_movie,"main/movie.png","main/icon_movie.png@@main/icon_moviehover.png"));
		menuItems.add(new GridItem(7, R.drawable.phone, "手机充值", "生活，更自由", "btnMobile", R.drawable.btn_sjcz,"main/phone.png","main/icon_phone.png@@main/icon_phonehover.png"));
		menuItems.add(new GridItem(8, R.drawable.main_bianming, "便民缴费", null,"btnUfee", R.drawable.btn_sf,"main/wfee.png","main/icon_wfee.png@@main/icon_wfeehover.png"));
		menuItems.add(new GridItem(9, R.drawable.qgjf, "交罚缴费", null,"btnTurnPenalty", R.drawable.btn_qgjf,"main/qgjf.png","main/icon_qgjf.png@@main/icon_qgjfhover.png"));
		menuItems.add(new GridItem(10, R.drawable.jp, "机票", "出发，去远方","btnAir", R.drawable.btn_jp,"main/jp.png","main/icon_jp.png@@main/icon_jphover.png"));
		menuItems.add(new GridItem(11, R.drawable.main_train, "火车票", null,"btnTrainTicket", R.drawable.btn_hcp,"main/main_train.png","main/icon_train.png@@main/icon_trainhover.png"));
		menuItems.add(new GridItem(12, R.drawable.ticket, "景点门票", null,"btnTicket", R.drawable.btn_jdmp,"main/ticket.png","main/icon_ticket.png@@main/icon_ticketphover.png"));
		menuItems.add(new GridItem(13, R.drawable.hotel, "今夜酒店", null,"btnHotel", R.drawable.btn_jyjd,"main/hotel.png","main/icon_hotel.png@@main/icon_hotelhover.png"));
		menuItems.add(new GridItem(14, R.drawable.alarm, "提醒", "生活小助手","btnSetting", R.drawable.btn_alarm,"main/alarm.png","main/icon_alarm.png@@main/icon_alarmhover.png"));
	}

	public HPZaker(Context context, AttributeSet attrs) {
		super(context, attrs);
		String moviePos = null;
		gridAdapter = null;
		
		// A null result means no order was saved, so the default is built. The literal text "null"
		// leaves the order empty, and any other value is split on commas.
		String storageOrder = (String) ClientEngine.getInstance().readPreference(new String(storageKey));

		orderedIds = new ArrayList<String>();
		if (storageOrder == null) {
			for (GridItem mi : menuItems) {
				// The movie entry is found by its label, not its row, and held back so it can be
				// appended last.
				if(mi.label.equals("电影票")){
					moviePos=mi.row+"";
					continue;
				}
				orderedIds.add("" + mi.row);
			}
			// 最后一项移到第4位，电影票排在末尾
			String removeStr = orderedIds.get(orderedIds.size()-1);
			orderedIds.remove(orderedIds.size()-1);
			orderedIds.add(3, removeStr);
			orderedIds.add(moviePos);
		} else if (!storageOrder.equals("null")) {
			// Saved entries are added as they are, with no check against menuItems and no check
			// for duplicates.
			String[] pos = storageOrder.split(",");
			for (String rowPos : pos) {
				orderedIds.add(rowPos);
			}
		}
		// The adapter is created only after orderedIds has been filled, and it is handed this
		// grid.
		gridAdapter = new MainMenuGridAdapter(context, this);
		this.setAdapter(gridAdapter);
		this.setClickable(true);
		this.setLongClickable(true);
	}
	/**
	 * Call this after the items or their order change, so the adapter reloads and the grid is
	 * notified of the new data.
	 */
	public final void refreshGrid() {
		gridAdapter.reloadItems();
		notifyDataSetChanged();		
	}
}
