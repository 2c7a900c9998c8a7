/*
 * Turns a ksoap2 response into Java values by reflection. toBean picks a path by target type:
 * simple types are parsed from the value's text, arrays go through createTypeValue, and other
 * classes go through parse. parse builds the object with its no-argument constructor and fills
 * each field from the property of the same name. createTypeValue and parse call each other for
 * nested objects and arrays, and byte arrays are Base64-decoded. List fields take their element
 * type from the field's generic declaration.
 */
package org.brinonix.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ksoap2.serialization.Base64;
import org.ksoap2.serialization.SoapObject;

/**
 * 将Soap返回的结果解析成bean对象
 */
public class SoapObjectParser {

	/**
	 * Marker text for an empty value: a String becomes "", and a byte[] is left null.
	 */
	private static final String EMPTY = "anyType{}";
	
	/**
	 * 转化SoapObject对象为bean对象或者类型数组，其他返回null
	 * @param c 类型对象
	 * @param response 经网络传输得到的结果
	 * @return class or type class对象，其他返回null
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public Object toBean(Class<?> c,Object response) throws InstantiationException, IllegalAccessException {
		
		Object obj = null;
		
		if (c != null && response != null) {
			if (isSimple(c)) {//基本类型及其包装类true,String引用类型true
				// For example, Integer.class with the text "42" yields Integer 42.
				obj = getPrimitiveClass(c,response.toString());
			}else if(c.isArray()){
				obj = createTypeValue(c,response);
			} else {//对象类型
				// Any other target requires response to be a SoapObject, or the cast throws
				// ClassCastException.
				obj = parse(c, (SoapObject) response);
			}
		}
		return obj;
	}
	
	/**
	 * 把SoapObject对象转化为bean对象
	 * @param c 类对象
	 * @param so SoapObject对象
	 * @return 该类型的对象
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public Object parse(Class<?> c, SoapObject so) throws InstantiationException, IllegalAccessException {
		Object o = null;
		Field[] fields = null;
		// Interfaces cannot be instantiated, so null comes back; newClassObject relies on this for
		// List fields.
		if (c.isInterface()) {//如果是接口类即类型对象为null
			return o;			
		}else{//对象类型
			fields = getAllField(c);
			o = newClassObject(c, fields, so);
		}
		return o;
	}
	
	/**
	 * 获取包括（自类，父类，父类的父类...,Object除外）的所有字段.
	 * @return 返回的字段数组
	 */
	private Field[] getAllField(Class<?> c){
		
		Field[] fs = null;
		List<Field> lField = new ArrayList<Field>();
		// Subclass fields come first, then those of each superclass; the walk stops before Object,
		// or earlier if no superclass is left.
		while (c != Object.class) {
			fs = c.getDeclaredFields();
			lField.addAll(Arrays.asList(fs));
			if(c.getSuperclass() == null){
				break;
			}			
			c = c.getSuperclass();
		}
		Field[] allField = new Field[lField.size()];
		return lField.toArray(allField);
	}
	
	
	/**
	 * new一个bean类的对象
	 * @param c 类对象
	 * @param fields 类里面的字段
	 * @param so 网络传回对象
	 * @return class
	 */
	private Object newClassObject(Class<?> c, Field[] fields, SoapObject so) throws InstantiationException, IllegalAccessException{
		// c needs an accessible no-argument constructor, or this throws.
		Object obj = c.newInstance();
		Object value = null;
		Object tempObj = null;
		
		int len = fields.length;
		Field field;
		for (int i = 0; i < len; i++) {
			field = fields[i];
			tempObj = so.getProperty(field.getName());			
			// A missing property leaves the field at the value the constructor gave it.
			if(tempObj == null){
				continue;
			}
			
			value = createTypeValue(field.getType(),tempObj);
			
			if (value != null) {
				field.setAccessible(true);
				field.set(obj, value);
			}else{
				// A field declared as List<String> reaches this branch because
				// createTypeValue(List.class, …) goes through parse, which returns null for an
				// interface. The type argument, here String, then converts each child property.
				// The argument must be a plain Class; a wildcard or nested generic fails the cast.
				if(field.getType().getName().contains("java.util.List")){
					
					Type type = null; 
					Field mylfield;
					try {
						// The field may be declared in a superclass of c.
						mylfield = field.getDeclaringClass().getDeclaredField(field.getName());
						ParameterizedType pt = (ParameterizedType)mylfield.getGenericType();
						type = pt.getActualTypeArguments()[0];
		            } catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
		            // tempObj must be a SoapObject here, and each of its child properties becomes
		            // one list element, in order.
		            int lenl = ((SoapObject)tempObj).getPropertyCount();
		            List<Object> list = new ArrayList<Object>(); 
		            Object array = Array.newInstance(((Class<?>)type), lenl);
		            Object obje;
		            for (int j = 0; j < lenl; j++) {
		            	if (isSimple((Class<?>)type) || ((Class<?>)type).isArray()){//基本数据类型和String直接传递属性
							obje = createTypeValue(((Class<?>)type),((SoapObject)tempObj).getProperty(j));
						}else{//对象类型
							obje = parse(((Class<?>)type),((SoapObject)((SoapObject)tempObj).getProperty(j)));
						}																					
						list.add(obje);
					}if (array != null) {
							try {
								field.setAccessible(true);								
								field.set(obj, list);  
							} catch (Exception e) {								
								e.printStackTrace();
							}							
					}	            
				}				
				// Any other field whose converted value is null is left unchanged.
				continue;
			}
		}
		return obj;
	}
	
	
	private Object createTypeValue(Class<?> type,Object tempObj) throws InstantiationException, IllegalAccessException{
		
		Object value = null;
		
		if (isSimple(type)) {//基本类型及其包装类true,String引用类型true
			value = getPrimitiveClass(type,tempObj.toString());
		}else if(type.isArray()){//得到的是数组
			Class<?> componentType = type.getComponentType();
			
			// byte[] is read as one Base64 string, not element by element.
			if(componentType == byte.class){
				if(tempObj != null && !tempObj.toString().equals(EMPTY)){
					value = Base64.decode(tempObj.toString());
				}				
			} else {
				
				// For example, a SoapObject with 3 child properties and component type int gives
				// an int[3], each element parsed from its child's text.
				int len = ((SoapObject)tempObj).getPropertyCount();
				value = Array.newInstance(componentType, len);
				Object obj;
				for (int i = 0; i < len; i++) {
					// Primitive, wrapper, String and array elements are converted directly; any
					// other element must be a SoapObject.
					if (isSimple(componentType) || componentType.isArray()){//基本数据类型和String直接传递属性
						obj = createTypeValue(componentType,((SoapObject)tempObj).getProperty(i));
					}else{//对象类型
						obj = parse(componentType,((SoapObject)((SoapObject)tempObj).getProperty(i)));
					} 
					// Array.set unwraps the wrapper when the component type is primitive.
					Array.set(value, i, obj);
				}
			}
			
		}else{//对象类型
			value = parse(type,(SoapObject) tempObj);
		}
		return value;
	}
	
	
	/**
	 * Primitives, their wrappers and String are read from the value's text.
	 */
	private static boolean isSimple(Class<?> c) {
		return c.isPrimitive() || c == String.class || c == Boolean.class || c == Character.class || c == Byte.class
				|| c == Short.class || c == Integer.class || c == Long.class || c == Float.class || c == Double.class;
	}

	private Object getPrimitiveClass(Class<?> primitive, String str){
		
		Object value = null;
		
		if (primitive == String.class) {
			if(str != null && str.equals(EMPTY)){
				value = "";
			}else{
				value = str;
			}			
		}else if(primitive == boolean.class || primitive == Boolean.class){
			// Only "true", in any letter case, gives true; any other text gives false.
			value = Boolean.valueOf(str);
		}else if(primitive == char.class || primitive == Character.class){
			// Only the first character is kept; an empty string throws
			// StringIndexOutOfBoundsException.
			value = str.charAt(0);
		}else if(primitive == byte.class || primitive == Byte.class){
			value = Byte.valueOf(str);
		}else if(primitive == short.class || primitive == Short.class){
			value = Short.valueOf(str);
		}else if(primitive == int.class || primitive == Integer.class){
			// Non-numeric text, including the empty marker, throws NumberFormatException.
			value = Integer.valueOf(str);
		}else if(primitive == long.class || primitive == Long.class){
			value = Long.valueOf(str);
		}else if(primitive == float.class || primitive == Float.class){
			value = Float.valueOf(str);
		}else if(primitive == double.class || primitive == Double.class){
			value = Double.valueOf(str);
		}
		
		return value;
	}
	
}
