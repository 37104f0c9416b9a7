package blt.cmy.juyinwang.Model;

import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Serializes the list as one SOAP property per element, each named "Technics".
 */
public class TechList implements KvmSerializable {
	public List<Technics> techList;
	
	public TechList(List<Technics> techs)
	{
		techList=techs;
	}
	
	@Override  
	public Object getProperty(int arg0) {  
		return techList.get(arg0);
	}
	
	@Override  
	public int getPropertyCount() {  
		return techList.size();
	}  

	// 同时设定序列化的名称 
	@Override  
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		arg2.type=Technics.class;
		arg2.name="Technics";
		arg2.setValue(techList.get(arg0));
	}  
	
	@Override  
	public void setProperty(int arg0, Object arg1) {  
		// This inserts at the index and shifts later elements rather than replacing one. An index
		// above the current size throws.
		techList.add(arg0, (Technics)arg1);
	}
}
