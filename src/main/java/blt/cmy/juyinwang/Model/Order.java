/*
 * Plain holder for one order: id, order number, name, date, price and state, all kept as strings
 * exactly as given and starting empty, so every getter returns "" rather than null until its field
 * is set.
 */
package blt.cmy.juyinwang.Model;

public class Order {
	String id="";
	String orderno="";
	String name="";
	String date="";
	String price="";
	String state="";

	public void setId(String id) {
		this.id = id;
	}
	public String getOrderno() {
		return orderno;
	}
	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	public String getName() {
		return name;
	}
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
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
