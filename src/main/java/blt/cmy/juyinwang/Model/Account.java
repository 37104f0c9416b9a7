/*
 * Plain holder for one account record: date, price and remark as strings, each empty until set;
 * AccountAdapter shows them in a list row.
 */
package blt.cmy.juyinwang.Model;

public class Account {
	String date="";
	String price="";
	String remark="";

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
