package blt.cmy.juyinwang.Model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * SOAP-serializable record with six properties. Indexes 0–5 must mean the same field in
 * getProperty, getPropertyInfo and setProperty, and getPropertyCount must stay 6.
 */
public class Technics implements KvmSerializable {
	int TechBlockNumber;
	int TechId;
	String TechName;
	int Width;
	int Length;
	int TechNumber;
	
	public int getTechBlockNumber() {
		return TechBlockNumber;
	}
	public void setTechBlockNumber(int techBlockNumber) {
		TechBlockNumber = techBlockNumber;
	}
	public int getTechId() {
		return TechId;
	}
	public void setTechId(int techId) {
		TechId = techId;
	}
	public String getTechName() {
		return TechName;
	}
	public void setTechName(String techName) {
		TechName = techName;
	}
	public int getWidth() {
		return Width;
	}
	public void setWidth(int width) {
		Width = width;
	}
	public int getLength() {
		return Length;
	}
	public void setLength(int length) {
		Length = length;
	}
	public int getTechNumber() {
		return TechNumber;
	}
	public void setTechNumber(int techNumber) {
		TechNumber = techNumber;
	}
	
	@Override  
	public Object getProperty(int arg0) {  
		// An index outside 0–5 returns null. getPropertyInfo then leaves arg2 untouched, and
		// setProperty ignores it.
		Object result=null;  
		switch(arg0){  
		case 0:result= this.TechBlockNumber;break;  
		case 1:result= this.TechId;break;  
		case 2:result= this.TechName;break;  
		case 3:result= this.Width;break; 
		case 4:result= this.Length;break; 
		case 5:result= this.TechNumber;break; 
		}  
		return result;
	}
	
	@Override  
	public int getPropertyCount() {  
		return 6;
	}  

	// 同时设定序列化的名称 
	@Override  
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {  
		switch(arg0){  
		case 0:arg2.type=PropertyInfo.INTEGER_CLASS;arg2.name="TechBlockNumber";break;  
		case 1:arg2.type=PropertyInfo.INTEGER_CLASS;arg2.name="TechId";break;  
		case 2:arg2.type=PropertyInfo.STRING_CLASS;arg2.name="TechName";break; 
		case 3:arg2.type=PropertyInfo.INTEGER_CLASS;arg2.name="Width";break; 
		case 4:arg2.type=PropertyInfo.INTEGER_CLASS;arg2.name="Length";break; 
		case 5:arg2.type=PropertyInfo.INTEGER_CLASS;arg2.name="TechNumber";break; 
		}  
	}  
	
	@Override  
	public void setProperty(int arg0, Object arg1) {  
		// Values are parsed from toString(), so a String "12" or an Integer 12 both work. A null
		// throws NullPointerException, and non-numeric text throws NumberFormatException.
		switch(arg0){  
		case 0:this.TechBlockNumber= Integer.parseInt(arg1.toString());break;  
		case 1:this.TechId= Integer.parseInt(arg1.toString());break;  
		case 2:this.TechName= arg1.toString();break; 
		case 3:this.Width= Integer.parseInt(arg1.toString());break; 
		case 4:this.Length= Integer.parseInt(arg1.toString());break; 
		case 5:this.TechNumber= Integer.parseInt(arg1.toString());break; 
		}  
	}

}
