/*
 * Wraps a list of Technics for ksoap2 serialization, exposing each list element as one property,
 * all named "Technics" and typed Technics.
 */
package blt.cmy.juyinwang.Model;

import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TechList implements KvmSerializable {
	public List<Technics> techList;
	
	public TechList(List<Technics> techs)
	{
		techList=techs;
	}
	
	@Override  
	public Object getProperty(int index) {  
		return techList.get(index);
	}
	
	@Override  
	public int getPropertyCount() {  
		return techList.size();
	}  

	// 同时设定序列化的名称 
	@Override  
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.type=Technics.class;
		info.name="Technics";
		info.setValue(techList.get(index));
	}  
	
	@Override  
	public void setProperty(int index, Object value) {  
		// Inserts at index rather than replacing, shifting later elements; an index past size() or
		// a non-Technics value throws.
		techList.add(index, (Technics)value);
	}
}
