/*
 * Plain holder for one ad: title, link url and picture url, all empty strings until set;
 * AdvAdapter loads img and opens url.
 */
package blt.cmy.juyinwang.Model;

public class Advinfo {
	String title="";
	String url="";
	String img="";

	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
