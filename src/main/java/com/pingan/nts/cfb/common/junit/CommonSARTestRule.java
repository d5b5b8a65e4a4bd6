/*
 * JUnit rule that, before each test, reads the method's @Params annotation as alternating path and
 * value strings and builds a nested map from them with setValue; newESARequest then wraps that map
 * in a ServiceRequest. Paths use dots for nested maps and brackets for list positions. setValue
 * and getValue walk a path one segment at a time, recursing on the remainder after the first dot.
 * Malformed paths are skipped without an error.
 */
package com.pingan.nts.cfb.common.junit;

import com.paic.pafa.app.dto.ServiceRequest;
import com.paic.pafa.utils.MDCUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

public class CommonSARTestRule implements TestRule {

	
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public static @interface Params {
		/**
	     * 数据字段名是节点的路径由 . 连接，数组使用[]表示，例如：sourceRequestHead.entity[1].accountID="CA_001"<br>
	     * 值使用字面量设置；
	     */
	    String[] value();
	}
	
	/**
	 * Replaced with a new map at the start of every test, so values never carry over between
	 * tests; getParamMap and newESARequest see the current test's map.
	 */
	private Map<String, Object> paramMap = new HashMap<>();
	
	@Override
	public Statement apply(Statement base,final Description description) {
		return new Statement() {
			
			@Override
			public void evaluate() throws Throwable {
				before(description);
                // after runs in finally, so it is reached even when the test fails.
                try {
                    base.evaluate();
                } finally {
                    after(description);                    
                }
				
			}
		};
	}

	private void before (Description description){
		Params parameter = description.getAnnotation(Params.class);
		String[] inputParameters = parameter == null ? new String[0] : parameter.value();
		paramMap = new HashMap<>();
		// 参数按 路径、值 成对出现
		for(int i=2;i<=inputParameters.length;i+=2){
			// Pairs are (i-2, i-1): with five strings i takes 2 and 4, so pairs 0,1 and 2,3 are
			// set and the trailing unpaired string is ignored. Values are stored as the literal
			// strings.
			setValue(paramMap,inputParameters[i-2],inputParameters[i-1]);
		}
	}
	
	private void after (Description description){
	}
	/**
	 * 构造 ESA 相关请求参数；
	 * @param serviceId
	 * @return
	 */
	public ServiceRequest newESARequest(String serviceId) {
		// Uses the map built for the current test, so call it from inside a test method after the
		// rule's before step has run.
		return newRequest(serviceId, paramMap);
	}
	
	/**
	 * 获取 map 对象；
	 * 
	 * @return
	 */
	public Map getParamMap(){
		return paramMap;
	}
	
	/**
	 * 初始化服务入参。
	 *
	 * @param serviceId
	 *            serviceId
	 * @param params
	 *            通常是map或者GenericDTO
	 * @return 已初始化带有session信息的服务入参
	 */
	public static ServiceRequest newRequest(String serviceId, Map params) {
		ServiceRequest sr = new ServiceRequest(params);
		sr.setRequestedServiceID(serviceId);
		sr.setSessionDTO(MDCUtil.peekSessionDTO(sr.getSessionDTO()));
		sr.setParameter("pafa_data_type", "map");
		return sr;
	}
	
	/**
     * 往map中设置值；
     *
     * @param map
     * @param pathKey
     * @param value
     */
	public static void setValue(Map<String, Object> map, String pathKey, Object value) {
        // The first dot splits the path: with no dot the key is a plain name or a name with one
        // bracket pair, otherwise the head is resolved to a map and the tail is set inside it.
        int dotIndex = pathKey.indexOf('.');
        if (-1 == dotIndex) {
            int leftBracketIndex = pathKey.indexOf('[');
            if (-1 == leftBracketIndex) {
                // normal
            	map.put(pathKey, value);
                return;
            }
            int rightBracketIndex = pathKey.indexOf(']', leftBracketIndex + 1);
            if (-1 == rightBracketIndex) {
                return;
            }

            boolean keyIsArray = false;
            // An empty pair such as list[] assigns the whole value under the name, and only a List
            // or null is accepted for it.
            if (rightBracketIndex == leftBracketIndex + 1) {
                keyIsArray = true;
                if (null != value && !(value instanceof List)) {
                	return;
                }
            }

            String realKey = pathKey.substring(0, leftBracketIndex);
            Object listObject = map.get(realKey);
            if (null == listObject) {
                if (keyIsArray) {
                	map.put(realKey, value);
                    return;
                }

                // A numbered index on a missing key creates the list; an existing non-List value
                // blocks the write.
                listObject = new ArrayList<>();
                map.put(realKey, listObject);
            } else if (!(listObject instanceof List)) {
                return;
            }

            List<Object> list = (List<Object>) listObject;
            if (keyIsArray) {
            	map.put(realKey, value);
                return;
            }
            int index = -1;
            try {
                index = Integer.parseInt(pathKey.substring(leftBracketIndex + 1,
                                                           rightBracketIndex));
            } catch (Exception e) {
                return;
            }
            if (index < 0) {
                return;
            }
            // Pads with nulls up to the index: setting b[2] on an empty list yields [null, null,
            // value].
            if (index >= list.size()) { // add left node
                for (int i = list.size(); i < index + 1; i++) {
                    list.add(null);
                }
            }
            list.set(index, value);
        } else {
            if (dotIndex == (pathKey.length() - 1)) {
            	return;
            }
            String firstKey = pathKey.substring(0, dotIndex);
            // A head such as list[] names a whole list, not a map, so the path cannot continue
            // through it.
            if (-1 != firstKey.indexOf("[]")) {
            	return;
            }
            // Looking up the head with getValue and creating it with setValue lets the head hold
            // an index. For sourceRequestHead.entity[1].accountID, entity[1] is missing, so
            // setValue makes entity the list [null, {}] and the recursion puts accountID into that
            // new map.
            Object firstValue = getValue(map, firstKey);
            Map<String, Object> firstMap = null;
            if (null == firstValue) {
                firstMap = new HashMap<String, Object>();
                setValue(map, firstKey, firstMap);
            } else if (firstValue instanceof Map) {
                firstMap = (Map<String, Object>) firstValue;
            } else {
                return;
            }
            String restKey = pathKey.substring(dotIndex + 1);
            // recursive
            setValue(firstMap, restKey, value);
        }
    }
	
	/**
     * 从map中获取值；
     *
     * @param map
     * @param pathKey
     * @return
     */
	public static Object getValue(Map<String, Object> map, String pathKey) {
        // Mirrors setValue's parsing but never creates nodes: a missing key, a non-List under a
        // bracket, a bad or out-of-range index, or a non-Map head all give null.
        int dotIndex = pathKey.indexOf('.');
        if (-1 == dotIndex) {
            int leftBracketIndex = pathKey.indexOf('[');
            if (-1 == leftBracketIndex) {
                // normal
                return map.get(pathKey);
            }
            int rightBracketIndex = pathKey.indexOf(']', leftBracketIndex + 1);
            if (-1 == rightBracketIndex) {
                return null;
            }

            String realKey = pathKey.substring(0, leftBracketIndex);
            Object listObject = map.get(realKey);
            if (null == listObject) {
                // illegal node name
                return listObject;
            } else if (!(listObject instanceof List)) {
                return null;
            }

            List<Object> list = (List<Object>) listObject;
            // An empty pair returns the list itself.
            if (rightBracketIndex == leftBracketIndex + 1) {
                return list;
            }
            int index = -1;
            try {
                index = Integer.parseInt(pathKey.substring(leftBracketIndex + 1,
                                                           rightBracketIndex));
            } catch (Exception e) {
                return null;
            }
            if (index < 0) {
                return null;
            }
            if (index > list.size() - 1) {
                return null;
            }
            return list.get(index);
        } else {
            if (dotIndex == (pathKey.length() - 1)) {
                return null;
            }
            String firstKey = pathKey.substring(0, dotIndex);
            Object firstValue = getValue(map, firstKey);
            Map<String, Object> firstMap = null;
            if (null == firstValue) {
                // illegal node name
                return null;
            } else if (firstValue instanceof Map) {
                firstMap = (Map<String, Object>) firstValue;
            } else {
                return null;
            }
            String restKey = pathKey.substring(dotIndex + 1);
            // recursive
            return getValue(firstMap, restKey);
        }

    }
  
}
