package org.brinonix.util;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 实现连接Web服务的类
 */
public class SoapConnection extends HttpTransportSE {
	
	/**
	 * Every setting below is read from system properties in the constructor, so they must be set
	 * before a SoapConnection is created.
	 */
	public final static String  SOAP_PROXY_HOST = "org.brinonix.util.SOAP_PROXY_HOST";		//代理的主机部分
	public final static String  SOAP_PROXY_PORT	= "org.brinonix.util.SOAP_PROXY_PORT";		//代理的端口部分
	public final static String  SOAP_PROXY_USER = "org.brinonix.util.SOAP_PROXY_USER";		//代理的用户部分
	public final static String  SOAP_PROXY_PASS = "org.brinonix.util.SOAP_PROXY_PASS";		//代理的密码部分
	public final static String  SOAP_ENVELOPE_VERSION = "org.brinonix.util.SOAP_ENVELOPE_VERSION";		//SOAP的版本部分（默认110，即soap1.1）
	public final static String  SOAP_ENVELOPE_DOTNET = "org.brinonix.util.SOAP_ENVELOPE_DOTNET";		//是否按.NET方式编码
	public final static String  SOAP_PROPERTY_IGNORECASE = "org.brinonix.util.SOAP_PROPERTY_IGNORECASE";	//是否忽略对象属性的大小写
	public final static String  SOAP_HEADER 	= "org.brinonix.util.SOAP_HEADER";			//SOAP的头部信息
	public final static String  SOAP_BKS  		= "org.brinonix.util.SOAP_BKS";			//用于客户端鉴定服务器端的bks证书
	public final static String  SOAP_CONNECT_TIMEOUT = "org.brinonix.util.SOAP_CONNECT_TIMEOUT";	//连接超时时间
	public final static String  SOAP_READ_TIMEOUT 	 = "org.brinonix.util.SOAP_READ_TIMEOUT";	//读取超时时间
	public final static String  SOAP_SSL 		= "org.brinonix.util.SOAP_SSL";			//使用SSL请求
	public final static String  SOAP_DEBUG	 	= "org.brinonix.util.SOAP_DEBUG";			//是否调试标志
	public final static String  HEADER_SEPARATOR= "\t\t\t";								//头部属性的分隔符
	/**
	 * Static and overwritten by each constructor: true only until the first connection is built,
	 * then false unless the property is "true".
	 */
	public static boolean       isIgnoreCase = true;
	private static final String BRINONIX 			= "###BRINONIX_";
	public String[] 			header;
	public int  				soapEnvelopeVersion;
	public boolean  			soapEnvelopeDotNet;
	/**
	 * 构造函数
	 * @param url Web Service Url
	 */
	public SoapConnection(String url) {
		super(url);
		
		this.proxyHost 		= System.getProperty(SOAP_PROXY_HOST);
		// Integer.getInteger gives -1 when the property is missing or not a number.
		this.proxyPort 		= Integer.getInteger(SOAP_PROXY_PORT, -1);
		this.proxyUser 		= System.getProperty(SOAP_PROXY_USER);
		this.proxyPass 		= System.getProperty(SOAP_PROXY_PASS);
		// Boolean.getBoolean is true only when the property equals "true", ignoring case.
		this.ssl 			= Boolean.getBoolean(SOAP_SSL);
		this.bks 			= System.getProperty(SOAP_BKS);
		this.debug 			= Boolean.getBoolean(SOAP_DEBUG);
		this.header 		= strToHeader(System.getProperty(SOAP_HEADER));
		this.connectTimeout = Integer.getInteger(SOAP_CONNECT_TIMEOUT, 0);
		this.readTimeout 	= Integer.getInteger(SOAP_READ_TIMEOUT, 0);
		// Default is SoapEnvelope.VER11, the 110 noted above.
		this.soapEnvelopeVersion = Integer.getInteger(SOAP_ENVELOPE_VERSION, SoapEnvelope.VER11);
		this.soapEnvelopeDotNet = Boolean.getBoolean(SOAP_ENVELOPE_DOTNET);
		isIgnoreCase = Boolean.getBoolean(SOAP_PROPERTY_IGNORECASE);
	}
	
	/**
	 * 连接Web Service并返回调用的结果
	 * @param request 请求对象
	 * @return 网络请求的结果
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws GeneralSecurityException
	 */
	public Object connect(SoapObject request) throws IOException,
			XmlPullParserException, GeneralSecurityException {
		return call(request);
	}

	/**
	 * 连接Web Service并返回bean对象，如果返回值类型是数组，那么需要把数组参数传递到bean中
	 * @param bean 返回结果的对象
	 * @param request 请求对象
	 * @return 网络请求的结果
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws GeneralSecurityException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public Object connect(Class<?> bean, SoapObject request)
			throws IOException, XmlPullParserException,
			GeneralSecurityException, InstantiationException,
			IllegalAccessException {
		Object response = call(request);
		// With a null bean or a null response the raw response is returned unconverted.
		if (bean != null && response != null) {
			response = new SoapObjectParser().toBean(bean, response);
		}
		return response;
	}
	
	/**
	 * 把头部信息转化为字符串
	 * @param header SOAP的头部信息
	 * @return String字符串返回值
	 */
	public static String headerToStr(String[] header) {
		// Null or empty input gives null. ["a","b"] becomes "a\t\t\tb"; the substring drops the
		// leading separator.
		String result = null;
		if (header != null && header.length > 0) {			
			StringBuffer sb = new StringBuffer();
			for (String h : header) {
				sb.append(HEADER_SEPARATOR + h);
			}
			result = sb.substring(HEADER_SEPARATOR.length());
		}
		return result;
	}
	
	/**
	 * 把头部字符串转化为数组
	 * @param hdstr 头部字符串 h1\t\t\th2
	 * @return 数组头部信息返回值部
	 */
	public static String[] strToHeader(String hdstr) {
		String[] header = null;
		// "a\t\t\tb" gives ["a","b"] and "a" gives ["a"], as headerToStr writes them; null and ""
		// give null.
		if (hdstr != null && hdstr.length() > 0) {
			// split takes a regex; tabs have no special meaning, so the separator matches
			// literally. Trailing empty pieces are dropped.
			header = hdstr.split(HEADER_SEPARATOR);
		}
		return header;
	}
	
	/**
	 * 用于URL请求
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws GeneralSecurityException
	 */
	private Object call(SoapObject request) throws IOException, XmlPullParserException, GeneralSecurityException {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				this.soapEnvelopeVersion);
		
		envelope.dotNet = this.soapEnvelopeDotNet;
		
		envelope.bodyOut = request;
		
		// Each header string is sent as its own Text element carrying it in the "text" attribute.
		if (header != null && header.length > 0) {
			int len = header.length;
			Element[] elements = new Element[len];
			
			for (int i = 0; i < len; i++) {
				Element element = new Element();
				element.setName("Text");
				element.setAttribute(null, "text", header[i]);
				elements[i] = element;
			}		
			
			envelope.headerOut = elements;
		}

		String namespace = request.getNamespace();
		String name = request.getName();

		printRequest(url, namespace, name, request, header);

		// The superclass two-argument call does the transport; this class's call(SoapObject) only
		// builds the envelope.
		call(getSoapAction(namespace, name), envelope);
		Object response = envelope.getResponse();
		printResponse(response);
		return response;
	}
	
	/**
	 * 获取Action名字 .NET
	 * @param namespace
	 * @param name
	 * @return .net like define
	 */
	private String getSoapAction(String namespace, String name) {
		// namespace must be non-null. "urn:svc/" with "Add" gives "urn:svc/Add"; "urn:svc" gives
		// the same.
		return namespace.endsWith("/") ? namespace + name : namespace + "/" + name;
	}
	
	/**
	 * 打印请求信息
	 * @param url
	 * @param namespace
	 * @param name
	 * @param request
	 * @param header
	 */
	private void printRequest(String url, String namespace, String name,SoapObject request, String[] header) {
		// Output goes to standard out, each line prefixed with ###BRINONIX_.
		if (debug) {
			System.out.println(BRINONIX + "Url: " + url);
			System.out.println(BRINONIX + "Namespace: " + namespace);
			System.out.println(BRINONIX + "Name: " + name);
			System.out.println(BRINONIX + "Request: " + request.toString());
			if (header != null) {
				for (String h : header) {
					System.out.println(BRINONIX + "Header: " + h);
				}
			}
		}
	}

	/**
	 * 打印响应信息
	 * @param response
	 */
	private void printResponse(Object response) {
		if (debug) {
			System.out.println(BRINONIX
					+ "Response: "
					+ (response == null ? "null" : response
							.toString()));
		}
	}
}
