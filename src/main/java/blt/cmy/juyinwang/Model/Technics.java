/*
 * Describes one technics record and exposes its six fields to ksoap2 as indexed properties.
 * Indices 0–5 map in order to TechBlockNumber, TechId, TechName, Width, Length and TechNumber, and
 * that mapping must match across getProperty, getPropertyInfo and setProperty. Adding or moving a
 * field means changing all three switches and the count together.
 */
package blt.cmy.juyinwang.Model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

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
	public Object getProperty(int index) {  
		// An index outside 0–5 returns null. getPropertyInfo then leaves info untouched, and
		// setProperty ignores it.
		Object result=null;  
		switch(index){  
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
		// Must equal the number of cases in each switch, since callers use indices from 0 to count
		// minus one.
		return 6;
	}  

	// 同时设定序列化的名称 
	@Override  
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {  
		switch(index){  
		// These names label the values when the object is serialized, so each must describe the
		// field that getProperty returns at the same index.
		case 0:info.type=PropertyInfo.INTEGER_CLASS;info.name="TechBlockNumber";break;  
		case 1:info.type=PropertyInfo.INTEGER_CLASS;info.name="TechId";break;  
		case 2:info.type=PropertyInfo.STRING_CLASS;info.name="TechName";break; 
		case 3:info.type=PropertyInfo.INTEGER_CLASS;info.name="Width";break; 
		case 4:info.type=PropertyInfo.INTEGER_CLASS;info.name="Length";break; 
		case 5:info.type=PropertyInfo.INTEGER_CLASS;info.name="TechNumber";break; 
		}  
	}  
	
	@Override  
	public void setProperty(int index, Object value) {  
		switch(index){  
		// The value only needs a numeric toString, e.g. "42" sets 42. Non-numeric text throws
		// NumberFormatException, and a null value throws NullPointerException.
		case 0:this.TechBlockNumber= Integer.parseInt(value.toString());break;  
		case 1:this.TechId= Integer.parseInt(value.toString());break;  
		// Stores toString(), so a null value throws here instead of clearing the name.
		case 2:this.TechName= value.toString();break; 
		case 3:this.Width= Integer.parseInt(value.toString());break; 
		case 4:this.Length= Integer.parseInt(value.toString());break; 
		case 5:this.TechNumber= Integer.parseInt(value.toString());break; 
		}  
	}

}
