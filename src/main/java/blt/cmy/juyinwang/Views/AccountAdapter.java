/*
 * Binds a list of Account records to list_account rows, one row per element, reading listItems
 * live so later changes to the caller's list show once the adapter is told its data changed.
 */
package blt.cmy.juyinwang.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import blt.cmy.juyinwang.Model.Account;
import blt.cmy.juyinwang.R;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<Account> listItems;

	public AccountAdapter(Context context, List<Account> listItems) {
		this.listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文
		this.listItems = listItems;
	}
	public int getCount() {
		return listItems.size();
	}
	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is passed; only a fresh row is inflated, and with no
		// parent the layout_ attributes of the XML root are not applied.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.list_account, null);
		}
		// Every view in the row is refilled on each call, so a recycled row never keeps the
		// previous record's text.
		TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		TextView tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);

		Account model = listItems.get(position);
		tv_date.setText(model.getDate());
		tv_price.setText(model.getPrice());
		tv_intro.setText(model.getRemark());
		return convertView;
	}
}
