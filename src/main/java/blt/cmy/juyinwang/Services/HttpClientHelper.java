/*
 * Wraps one Apache HttpClient bound to a fixed url and sends GET or form-encoded POST requests to
 * it, returning the response body as a string decoded with the chosen charset. Every request
 * method first clears err. A 200 reply stores the body in resultstr; any other reply or an
 * exception stores an error message there and sets err, so callers check GetErr after each call
 * instead of catching exceptions. The last outcome stays readable through GetResultStr until the
 * next request, and the client and its timeouts are shared by every call on one instance.
 */
package blt.cmy.juyinwang.Services;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpClientHelper {
	/**
	 * One client per helper, reused for every request this object sends.
	 */
	private HttpClient httpclient =  new DefaultHttpClient();
	private String url="";
	private Boolean err=false;
	private String resultstr="";
	/**
	 * Decodes response bodies and encodes POST form fields; change it with setCharset before a
	 * request.
	 */
	private String charset="UTF-8";
	public HttpClientHelper(String url){
		this.url=url;
		//设置连接超时和 Socket 超时
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
		// Both limits are 6000 ms: the wait for a connection and the wait between data packets on
		// a read.
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);
	}
	public String doGet(){
		// Cleared first so a failure from an earlier call does not linger after a success.
		err=false;
		HttpGet httpRequest =new HttpGet(url);
		try{
			HttpResponse httpResponse;
			httpResponse=httpclient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				resultstr = EntityUtils.toString(httpResponse.getEntity(),charset);
			}else{
				err=true;
				resultstr="error: "+httpResponse.getStatusLine().toString();
				// The body is not read on a non-200 reply, so the entity is consumed here to
				// release the connection for the next request.
				EntityUtils.consume(httpResponse.getEntity());
			}
		}
		catch(ClientProtocolException e){ 
			err=true;
			// Exceptions use the "err:" prefix, while a non-200 status uses "error: " with the
			// status line; both set err.
			resultstr="err:"+e.getMessage();
		} 
		catch(IOException e){ 
			err=true;
			resultstr="err:"+e.getMessage();
		} 
		catch(Exception e){ 
			err=true;
			resultstr="err:"+e.getMessage();
		} 
		return resultstr;
	}
	/**
	 * The pairs are formatted by FormatParams (values trimmed and URL-encoded), and the first "&"
	 * then becomes "?". For example, a="1", b="2" requests url+"?a=1&b=2"; the url itself stays.
	 */
	public String doGet(List <NameValuePair> params){
		err=false;
		String paramStr=FormatParams(params);
		if(!paramStr.equals("")){
			paramStr=paramStr.replaceFirst("&", "?");
		}
		HttpGet httpRequest =new HttpGet(url+paramStr);
		try{
			HttpResponse httpResponse;
			httpResponse=httpclient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				resultstr = EntityUtils.toString(httpResponse.getEntity(),charset);
			}else{
				err=true;
				resultstr="error: "+httpResponse.getStatusLine().toString();
				EntityUtils.consume(httpResponse.getEntity());
			}
		}
		catch(ClientProtocolException e){ 
			err=true;
			resultstr="err:"+e.getMessage();
		} 
		catch(IOException e){ 
			err=true;
			resultstr="err:"+e.getMessage();
		} 
		catch(Exception e){ 
			err=true;
			resultstr="err:"+e.getMessage();
		} 
		return resultstr;
	}
	/**
	 * Sends the same request as doGet() with no arguments.
	 */
	public String doGetUrl(){
		err=false;
		HttpGet httpRequest =new HttpGet(url);
		try{
			HttpResponse httpResponse;
			httpResponse=httpclient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				resultstr = EntityUtils.toString(httpResponse.getEntity(),charset);
			}else{
				err=true;
				resultstr="error: "+httpResponse.getStatusLine().toString();
				EntityUtils.consume(httpResponse.getEntity());
			}
		}
		catch(ClientProtocolException e){ 
			err=true;
			resultstr="err:"+e.getMessage();
		} 
		catch(IOException e){ 
			err=true;
			resultstr="err:"+e.getMessage();
		} 
		catch(Exception e){ 
			err=true;
			resultstr="err:"+e.getMessage();
		} 
		return resultstr;
	}

	/**
	 * Builds a string with a leading "&" before each pair, e.g. name " q ", value "a b" gives
	 * "&q=a+b"; null params give an empty string. Keys are only trimmed, while values are trimmed
	 * and URL-encoded in UTF-8 whatever charset is set.
	 */
	public String FormatParams(List <NameValuePair> params){
		String paramStr="";
		if(params!=null){
			for(NameValuePair p: params){   
			    String key=p.getName();
			    String val=p.getValue();
			    try {
			    	paramStr+="&"+key.trim()+"="+URLEncoder.encode(val.trim(),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					// If encoding fails, that pair is left out of the result.
					e.printStackTrace();
				}
			}   
		}
		return paramStr;
	}
	/**
	 * Expects the leading "&" form from FormatParams and turns that first "&" into "?". An empty
	 * string sends the url unchanged; the url itself stays for the next call.
	 */
	public String doGet(String paramStr){
		err=false;
		if(!paramStr.equals("")){
			paramStr=paramStr.replaceFirst("&", "?");
		}
		HttpGet httpRequest =new HttpGet(url+paramStr);
		try{
			HttpResponse httpResponse;
			httpResponse=httpclient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				resultstr = EntityUtils.toString(httpResponse.getEntity(),charset);
			}else{
				err=true;
				resultstr="error: "+httpResponse.getStatusLine().toString();
				EntityUtils.consume(httpResponse.getEntity());
			}
		}
		catch(ClientProtocolException e){ 
			err=true;
			resultstr="err:"+e.getMessage();
		} 
		catch(IOException e){ 
			err=true;
			resultstr="err:"+e.getMessage();
		} 
		catch(Exception e){ 
			err=true;
			resultstr="err:"+e.getMessage();
		} 
		return resultstr;
	}
	public String doPost(List <NameValuePair> params){
		err=false;
		HttpPost httpRequest =new HttpPost(url);
		try{
			HttpResponse httpResponse;
			// The form body is encoded with the current charset as name=value pairs joined by "&".
			httpRequest.setEntity(new UrlEncodedFormEntity(params,charset));
			httpResponse=httpclient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				resultstr = EntityUtils.toString(httpResponse.getEntity(),charset);
			}else{
				err=true;
				resultstr="error: "+httpResponse.getStatusLine().toString();
				EntityUtils.consume(httpResponse.getEntity());
			}
		}
		catch(ClientProtocolException e){ 
			err=true;
			// Unlike the GET methods, POST exceptions use the same "error: " prefix as a non-200
			// reply.
			resultstr="error: "+e.getMessage();
		} 
		catch(IOException e){ 
			err=true;
			resultstr="error: "+e.getMessage();
		} 
		catch(Exception e){ 
			err=true;
			resultstr="error: "+e.getMessage();
		} 
		return resultstr;
	}
	public String GetUrl(){
		return url;
	}
	public Boolean GetErr(){
		// Reflects only the most recent request made through this instance.
		return err;
	}
	public String GetResultStr(){
		return resultstr;
	}
	public void setCharset(String charset) {
		this.charset = charset;
	}
	public String getCharset() {
		return charset;
	}
}
