/*
 * Builds one SOAP 1.1 call with ksoap2 for a single web method. Parameters and type mappings are
 * added to the request and envelope, then GetResponse sends the call and keeps either the result
 * or the error text. Add all parameters and mappings before calling GetResponse, because the
 * request is attached to the envelope there.
 */
package blt.cmy.juyinwang.Services;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceHelper {
	SoapObject request;
	Object result;
	Boolean haserr=false;
	String errmsg="";
	String service_namespace="http://tempuri.org/";
	String service_method="";
	String service_url="http://www.service.example/Service/CloudComputingCenterEn.asmx";
	SoapSerializationEnvelope envelope;
	
	//构造函数 调用http://tempuri.org/ 
	public WebServiceHelper(String method){
		service_method = method;
		// The request element is named after the method in the chosen namespace.
		request=new SoapObject(service_namespace, service_method);
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	}
	//构造函数
	public WebServiceHelper(String namespace,String method,String url){
		service_namespace=namespace;
		service_method = method;
		service_url = url;
		request=new SoapObject(service_namespace, service_method);
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	}
	//无需对象类型 添加参数
	public void addParam(String name,Object val){
		request.addProperty(name, val);
	}
	//添加需要序列化对象类型的参数
	public void addParamClass(PropertyInfo val){
		request.addProperty(val);
	}
	//添加对象映射类型（用于与webservice通信中，进行回转对象参数类）
	public void addMapp(String classname,Class<?> model){
		// Mappings are registered under the service namespace so matching response types are read
		// into the given class.
		envelope.addMapping(service_namespace, classname, model);
	}
	//调用并获取返回结果
	public Object GetResponse(){
		try{
			// dotNet makes ksoap2 encode parameters the way .NET ASMX services expect.
			envelope.dotNet = true;  
			envelope.setOutputSoapObject(request);  
			HttpTransportSE transport = new HttpTransportSE(service_url);  
			// The SOAP action is the namespace followed directly by the method name.
			transport.call(service_namespace+service_method, envelope);  
			result=envelope.getResponse();
		}catch(Exception e){
			// On any failure the result is null and haserr and errmsg hold the error, so check
			// getHaserr before using the return value.
			result=null;
			haserr=true;
			errmsg=e.toString();
		}
        return result;
    }

	public String getService_namespace() {
		return service_namespace;
	}
	public String getService_method() {
		return service_method;
	}
	public String getService_url() {
		return service_url;
	}
	public SoapObject getRequest() {
		return request;
	}
	public Object getResult() {
		return result;
	}
	public Boolean getHaserr() {
		return haserr;
	}
	public String getErrmsg() {
		return errmsg;
	}
}
