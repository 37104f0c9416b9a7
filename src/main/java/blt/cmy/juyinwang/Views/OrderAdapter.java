/*
 * Binds Order objects to rows inflated from the list_order layout. A recycled row is reused when
 * the list passes one in, and its five text views are filled from the order at that position.
 */
package blt.cmy.juyinwang.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import blt.cmy.juyinwang.Model.Order;
import blt.cmy.juyinwang.R;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private LayoutInflater listContainer; 
	private List<Order> listItems;
	private Context context;
	
	public OrderAdapter(Context context, List<Order> listItems) {
		this.context = context;			
		this.listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文
		this.listItems = listItems;
	}
	/**
	 * The row count comes straight from listItems, so the list shown is bounded by it and
	 * getView's position stays within it.
	 */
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
		// A row is inflated only when the list has none to recycle. Views found below are
		// re-filled on every call, so reused rows show the current order.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.list_order, null);
		}
		
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_state = (TextView) convertView.findViewById(R.id.tv_state);
		TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		TextView tv_orderno = (TextView) convertView.findViewById(R.id.tv_orderno);
		TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		
		Order model = listItems.get(position);
		tv_name.setText(model.getName());
		tv_state.setText(model.getState());
		String price = model.getPrice();
		// Drops the last two characters of the price text before adding the ¥ sign; for example,
		// "12000" is shown as "¥ 120". The price must have at least two characters for substring
		// to succeed.
		price = price.substring(0, price.length()-2);
		tv_price.setText("\u00a5 "+price);
		tv_orderno.setText("订单号："+model.getOrderno());
		tv_date.setText(model.getDate());
		return convertView;
	}
}
