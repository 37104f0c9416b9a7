/*
 * Plain holder for one paper choice: id, name and weight, kept as strings and starting empty.
 */
package blt.cmy.juyinwang.Model;

public class Paper {
	String id="";
	String name="";
	String weight="";

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
}
