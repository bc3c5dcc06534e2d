/*
 * Turns an object's non-null fields into a string map by reflection, and turns a map into a
 * key=value&key=value string; the two can be chained to render an object as a query-style string.
 */
package com.galvafen.sdk.common.utils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapUtils {
	/**
	 * 利用反射机制将 Object 转换为 Map
	 */
	public static Map<String, String> obj2map  ( Object object ) {
		Map<String,String>	map		= new HashMap<>();
		// getDeclaredFields covers only this class's own fields, not inherited ones, and includes
		// static fields. Names are lowercased, so a field userId becomes the key "userid".
		Field				field[]	= object.getClass().getDeclaredFields();  //获取实体类的所有属性，返回Field数组  
		
		for ( int j = 0; j < field.length; j++ ) {
			String name		= field[j].getName().toLowerCase();  //获取属性的名字

			try {
				boolean	access	= field[j].isAccessible();

				field[j].setAccessible( true );

				Object	value			= field[j].get( object);  //验证属性是否有值
				
				// Null field values are left out of the map, and each field's accessibility is set
				// back to its earlier state afterwards.
				if ( null!= value ) {
					map.put( name, value.toString() );
				}

				field[j].setAccessible( access );
			}
			catch ( IllegalArgumentException e ) {
				e.printStackTrace();  
			}
			catch ( IllegalAccessException e ) {
				e.printStackTrace();
			}
		}
		
		return map;
	}

	/**
	 * 将 Map 转换为 key=value&key=value 格式
	 */
	public static String transformLinkChar(Map map) {
		Iterator	iterator	= map.keySet().iterator();
		StringBuffer sb = new StringBuffer();
		while ( iterator.hasNext() ) {
			Object key = iterator.next();
			String k= DataFormatUtils.obj2Basis(key, "");
			String v= DataFormatUtils.obj2Basis(map.get(key), "");
			// Each pair goes through StringUtils.isEmpty(k, v) before it is appended. The trailing
			// "&" is then trimmed, so {a=1, b=2} gives "a=1&b=2" in the map's iteration order,
			// with no escaping of values.
			if (!StringUtils.isEmpty(k, v)){
				sb.append(k).append("=").append(v).append("&");
			}
		}
		if (sb.length() > 0) {
			sb.delete(sb.length() - 1, sb.length());
		}
		return sb.toString();
	}

}
