/*
 * Builds Model subclasses from JSON by reflection: each declared field marked with ModelMeta names
 * a JSON key, whose value is passed to the public setter named "set" plus the field name with its
 * first letter capitalised.
 */
package com.calrolin.android.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class ModelFactory {
	
	public static Model createByJson(JSONObject json,Class<? extends Model> c){
		try {
			Field[] fields = c.getDeclaredFields();
			Model m;
			// newInstance needs an accessible no-argument constructor; the full JSON text is
			// stored through setStr before any field is filled.
			m = c.newInstance();
			m.setStr(json.toString());
			for(Field f:fields){
				if(f.isAnnotationPresent(ModelMeta.class)){
					ModelMeta meta = f.getAnnotation(ModelMeta.class);
					String key = meta.value();
					String methodName = null;
					
					// One missing annotated key makes the whole result null, not a partial model.
					if(!json.has(key)){
						return null;
					}

					// setter name is derived from the field name
					methodName = "set"+f.getName().substring(0, 1).toUpperCase()+f.getName().substring(1);
					Method setMethod = c.getMethod(methodName, Class.forName(f.getType().getName()));
					// json.get returns the value's JSON type, so a setter whose parameter type
					// differs makes the call fail and the catch return null.
					setMethod.invoke(m,json.get(key));
				}
			}
			return m;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static Model createByJsonStr(String json,Class<? extends Model> c){
		try {
			JSONObject j = new JSONObject(json);
			return createByJson(j, c);
		} catch (Exception e) {
			e.fillInStackTrace();
			return null;
		}
	}
}
