/*
 * Binds one bank card row: bank name, masked card number, a circular icon loaded through Universal
 * Image Loader, and a rounded background picked from the card's colour. initView inflates the row
 * and caches its views in fields. refreshView then fills those views from the BankBean set through
 * BaseHolder.setData. getId formats a raw number into groups of four.
 */
package com.torlelio.nurse.hoder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.R;
import com.torlelio.nurse.bean.BankBean;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.CircleBitmapDisplayer;

public class BankHolder<T> extends BaseHolder<T> {

	private TextView bankcard_cell_bank_name;

	private ImageView iv_bank_icon;

	private TextView bankcard_cell_card_id;
	private LinearLayout lin_colour_bg;

	private BankBean bean;

	@Override
	public void refreshView() {
		bean = (BankBean) getData();
		bankcard_cell_bank_name.setText(bean.bankName);
		
		String cardid = bean.cardNo;
		if(!"".equals(StringUtils.subStrNull(cardid))){
			// Keeps only the last four characters behind nine full-width asterisks, so
			// "6222021234567890" shows as "＊＊＊＊＊＊＊＊＊7890". This step needs a number at least four
			// characters long.
			cardid = "＊＊＊＊＊＊＊＊＊"+cardid.substring(cardid.length()-4, cardid.length());
		}
		bankcard_cell_card_id.setText(cardid);
		
		// One placeholder drawable covers the empty-URI, failure and loading states, and loaded
		// images are cached both in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.v1_1_personal_icon_brank)
			.showImageOnFail(R.drawable.v1_1_personal_icon_brank)
			.showImageOnLoading(R.drawable.v1_1_personal_icon_brank).cacheInMemory(true)
			.cacheOnDisk(true).displayer(new CircleBitmapDisplayer("0"))
			.build();
		ImageLoader.getInstance().displayImage(bean.imgUrl, iv_bank_icon, options);
		
		String colour = StringUtils.subStrNull(bean.colour);
		// An empty colour gets the layout's red, so a recycled row doesn't keep the previous
		// background.
		if(!"".equals(colour)){
			// Only two hex colours are recognised, each in its lower- and upper-case spelling. Any
			// other value, for example "#3871B2", falls back to red.
			if(colour.equals("#459c87") || colour.equals("#459C87")){
				lin_colour_bg.setBackgroundResource(R.drawable.bg_round_corner_green);
			}else if(colour.equals("#3871B1") || colour.equals("#3871b1")){
				lin_colour_bg.setBackgroundResource(R.drawable.bg_round_corner_blue);
			}else{
				lin_colour_bg.setBackgroundResource(R.drawable.bg_round_corner_red);
			}
		}else{
			lin_colour_bg.setBackgroundResource(R.drawable.bg_round_corner_red);
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(),
				R.layout.v1_2_bankcard_item, null);
		bankcard_cell_bank_name = (TextView) view
				.findViewById(R.id.bankcard_cell_bank_name);
		
		lin_colour_bg = (LinearLayout) view
				.findViewById(R.id.lin_colour_bg);

		iv_bank_icon = (ImageView) view
				.findViewById(R.id.iv_bank_icon);
		
		bankcard_cell_card_id = (TextView) view
				.findViewById(R.id.bankcard_cell_card_id);
		return view;
	}

	/**
	 * Appends each full block of four followed by two spaces, then any remainder with nothing
	 * after it. So "123456789" gives "1234  5678  9", while "12345678" gives "1234  5678  " with a
	 * trailing separator.
	 */
	public String getId(String id) {
		StringBuffer stringBuffer = new StringBuffer();
		int len = id.length() / 4;
		for (int i = 0; i < len; i++) {
			stringBuffer.append(id.substring(i * 4, (i + 1) * 4));
			stringBuffer.append("  ");
		}
		if (id.length() % 4 > 0) {
			stringBuffer.append(id.substring((id.length() / 4)*4, id.length()));
		}
		return stringBuffer.toString();
	}
}
